package app.core;

/** One shell command line; its text is the command. */
public final class ShellCommand {
    public final String command;

    public ShellCommand(String command) {
        this.command = command;
    }

    /**
     * Gives the command unchanged, so it can stand where text is expected.
     */
    @Override
    public String toString() {
        return command;
    }
}
