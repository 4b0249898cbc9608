/*
 * Sends Mixin's log lines to stderr, one lock on System.err per message. Throwing is logged at
 * WARN with its stack trace, and catching at the level passed in.
 */
package standin.agent;

import java.io.PrintStream;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

/**
 * Mixin's log lines, INFO and above, on stderr (stdout from the agent upsets Surefire's fork protocol).
 */
public class StderrLogger extends LoggerAdapterAbstract {

    public StderrLogger(String id) {
        super(id);
    }

    @Override
    public String getType() {
        return "stderr";
    }

    @Override
    public void catching(Level level, Throwable t) {
        log(level, "Catching " + t, t);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        FormattedMessage formatted = new FormattedMessage(message, params);
        log(level, formatted.getMessage(), formatted.getThrowable());
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        if (level.compareTo(Level.INFO) > 0) {
            return;
        }
        PrintStream err = System.err;
        synchronized (err) {
            err.println("[mixin/" + level + "] [" + getId() + "] " + message);
            if (t != null) {
                t.printStackTrace(err);
            }
            err.flush();
        }
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        log(Level.WARN, "Throwing " + t, t);
        return t;
    }
}
