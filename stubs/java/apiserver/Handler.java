// Part of the small working replacement of the app's API server: one service ("Class.method") answering a request.
package apiserver;

public interface Handler {

    /** Returns a {@link Reply}; may throw {@link Reply.Failure} to answer a failure at once. */
    Object handle(Req req) throws Exception;
}
