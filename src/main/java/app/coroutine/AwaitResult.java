package app.coroutine;

/**
 * The value a Suspendable delivers through its continuation.
 */
public class AwaitResult {
}
