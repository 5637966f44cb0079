/*
 * Describes a bridge source that exposes a coroutine scope, a timeout, an enabled flag and an
 * initialize step that can suspend.
 */
package app.jsbridge;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface BridgeSource {
	kotlinx.coroutines.CoroutineScope getCoroutineScope();
	Double getTimeout();

	Boolean getEnabled();

	final class DefaultImpls {
		/**
		 * A no-op default for initialize that returns Unit.INSTANCE straight away.
		 */
		public static Object initializeDefault(BridgeSource bridgeSource, Continuation<? super Unit> continuation) {
			return Unit.INSTANCE;
		}
	}

	Object initialize(Continuation<? super Unit> continuation);
}
