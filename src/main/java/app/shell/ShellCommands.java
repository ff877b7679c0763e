package app.shell;

import java.util.ArrayList;
import java.util.List;

/** Root shell jobs whose output and error lines go to lists that the caller chooses. */
public final class ShellCommands {

    public static Job newJob(String command) {
        return new Job(command);
    }

    public static final class Job {
        public final String command;
        /**
         * out and err may be replaced before exec. Setting both to one list mixes the lines.
         */
        public List<String> out = new ArrayList<>();
        public List<String> err = new ArrayList<>();

        Job(String command) {
            this.command = command;
        }

        public RootResult exec() {
            // Each call starts a new su process. Lines build up in the same lists across calls.
            return RootShell.exec(command, out, err);
        }
    }
}
