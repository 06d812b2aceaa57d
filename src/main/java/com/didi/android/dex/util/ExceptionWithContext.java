/*
 * Unchecked exception that carries a growing, newline-separated trail of context lines next to its
 * message. withContext wraps any throwable at most once and appends a line. An existing
 * ExceptionWithContext is reused, so repeated calls up a call chain add to one trail. Wrapping one
 * of these inside a new one copies the inner trail into the outer one. The print methods write the
 * trail after the stack trace or after the message.
 */
package com.didi.android.dex.util;

import com.didi.hotpatch.Hack;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ExceptionWithContext extends RuntimeException {
    /**
     * Lines added through addContext, each ending in a newline; set in every constructor, so never
     * null.
     */
    private StringBuffer context;

    public static ExceptionWithContext withContext(Throwable ex, String str) {
        ExceptionWithContext ewc;
        // Reusing the same instance keeps the original stack trace and avoids nesting a wrapper
        // for every level.
        if (ex instanceof ExceptionWithContext) {
            ewc = (ExceptionWithContext) ex;
        } else {
            ewc = new ExceptionWithContext(ex);
        }
        ewc.addContext(str);
        return ewc;
    }

    public ExceptionWithContext(String message) {
        this(message, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public ExceptionWithContext(Throwable cause) {
        this(null, cause);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public ExceptionWithContext(String message, Throwable cause) {
        // When no message is given, the message falls back to the cause's message, so a wrapped
        // exception still shows the original text.
        super(message != null ? message : (cause != null ? cause.getMessage() : null), cause);
        String context;
        if (cause instanceof ExceptionWithContext) {
            // Copy the inner trail so this exception starts with it, leaving 200 extra characters
            // of room for new lines.
            context = ((ExceptionWithContext) cause).context.toString();
            this.context = new StringBuffer(context.length() + 200);
            this.context.append(context);
        } else {
            this.context = new StringBuffer(200);
        }
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void printStackTrace(PrintStream out) {
        super.printStackTrace(out);
        out.println(this.context);
    }

    @Override
    public void printStackTrace(PrintWriter out) {
        super.printStackTrace(out);
        out.println(this.context);
    }

    public void addContext(String str) {
        if (str == null) {
            throw new NullPointerException("str == null");
        }
        this.context.append(str);
        // Example: adding "at x" and then "at y\n" gives two lines, each ending in exactly one
        // newline.
        if (!str.endsWith("\n")) {
            this.context.append('\n');
        }
    }

    public String getContext() {
        return this.context.toString();
    }

    public void printContext(PrintStream out) {
        out.println(getMessage());
        out.print(this.context);
    }

    public void printContext(PrintWriter out) {
        out.println(getMessage());
        out.print(this.context);
    }
}
