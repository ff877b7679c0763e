package support;

/** What owns an InstallHandler that is not an install screen's. */
public interface HandlerOwner {
}
