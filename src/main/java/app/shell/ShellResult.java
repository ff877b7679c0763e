/*
 * One class with two uses, chosen by constructor. kind 0 records a shell command's exit code,
 * output and error text for toString. kind 1 reuses the same fields for a drop-shadow painter:
 * exitCode is a size, out the mask paint, err the draw paint and command a blur filter.
 */
package app.shell;

import app.core.ShellCommand;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class ShellResult {
    public final int exitCode;
    public final Object command;
    public final Object out;
    public final Object err;
    public final int kind;

    public ShellResult(ShellCommand command, int exitCode, String out, String err) {
        this.kind = 0;
        this.command = command;
        this.exitCode = exitCode;
        this.out = out;
        this.err = err;
    }

    public ShellResult(int size) {
        this.kind = 1;
        this.exitCode = size;
        this.out = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.err = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The blur radius scales with size; for example, size 96 gives 96 × 0.010416667 ≈ 1.0 px.
        this.command = new BlurMaskFilter(size * 0.010416667f, BlurMaskFilter.Blur.NORMAL);
    }

    /**
     * Only kind 1 instances hold Paints in out and err, so this works only for them. It is
     * synchronized because both Paints are changed on every call. It uses the blurMaskFilter
     * passed in, not the one stored in command. It draws the mask at alpha 30, then the mask again
     * shifted down by size/48 (2 px for size 96) at alpha 61, then the bitmap at full alpha.
     */
    public final synchronized void drawShadow(Bitmap bitmap, BlurMaskFilter blurMaskFilter, Canvas canvas) {
        int[] offset = new int[2];
        ((Paint) this.out).setMaskFilter(blurMaskFilter);
        Bitmap alphaMask = bitmap.extractAlpha((Paint) this.out, offset);
        ((Paint) this.err).setAlpha(30);
        canvas.drawBitmap(alphaMask, offset[0], offset[1], (Paint) this.err);
        ((Paint) this.err).setAlpha(61);
        canvas.drawBitmap(alphaMask, offset[0], offset[1] + (exitCode * 0.020833334f), (Paint) this.err);
        ((Paint) this.err).setAlpha(255);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, (Paint) this.err);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return String.format("Command: %s\n"
                                + "Exit code: %d\n"
                                + "Out:\n"
                                + "%s\n"
                                + "=============\n"
                                + "Err:\n"
                                + "%s",
                        command, this.exitCode, this.out, this.err);
            default:
                return super.toString();
        }
    }
}
