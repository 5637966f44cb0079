package app.jsbridge;

import runtime.x_2;

import java.util.Map;

import mf.d_2;

import org.json.JSONObject;

import uf.p_2;

public interface BridgeHandler {
	/**
	 * Returns Object, with the continuation passed last; both string and JSON replies are routed
	 * through callbacks.
	 */
	Object handle(
			Map<String, String> params,
			p_2<? super JSONObject, ? super d_2<? super x_2>, ? extends Object> jsonCallback,
			p_2<? super String, ? super d_2<? super x_2>, ? extends Object> stringCallback,
			d_2<? super x_2> continuation);
}
