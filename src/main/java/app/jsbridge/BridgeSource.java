package app.jsbridge;

import mf.d_2;

import runtime.x_2;

public interface BridgeSource {
	dg.a_2 getCoroutineScope();
	Double getTimeout();

	Boolean getEnabled();

	final class DefaultImpls {
		/**
		 * Completes immediately with the shared unit value and does no setup.
		 */
		public static Object initializeDefault(BridgeSource bridgeSource, d_2<? super x_2> continuation) {
			return x_2.a;
		}
	}

	Object initialize(d_2<? super x_2> continuation);
}
