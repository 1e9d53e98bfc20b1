// Stand-in for afinal's DbException: thrown by the replacement FinalDb when an entity cannot be
// mapped (no primary key, no default constructor).
package net.tsz.afinal.exception;

public class DbException extends RuntimeException {

    public DbException(String msg) {
        super(msg);
    }

    public DbException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
