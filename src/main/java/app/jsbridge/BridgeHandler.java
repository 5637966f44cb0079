/*
 * Declares a handler contract that takes string parameters and reports back through two callbacks,
 * one for JSON results and one for string results.
 */
package app.jsbridge;

import kotlin.Unit;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

public interface BridgeHandler {
	/**
	 * Each callback and handle itself take a Continuation, so all three can suspend.
	 */
	Object handle(
			Map<String, String> params,
			Function2<? super JSONObject, ? super Continuation<? super Unit>, ? extends Object> jsonCallback,
			Function2<? super String, ? super Continuation<? super Unit>, ? extends Object> stringCallback,
			Continuation<? super Unit> continuation);
}
