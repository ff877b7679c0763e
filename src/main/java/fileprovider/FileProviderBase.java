package fileprovider;

import androidx.core.content.FileProvider;

/** AndroidX's FileProvider, under the name that Provider extends. */
public class FileProviderBase extends FileProvider {
}
