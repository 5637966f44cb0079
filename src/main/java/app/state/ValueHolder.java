package app.state;

import com.google.firebase.appcheck.interop.InteropAppCheckTokenProvider;
import com.google.firebase.database.core.TokenProvider;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.concurrent.atomic.AtomicReference;

public class ValueHolder implements TokenProvider {

	private final Deferred<InteropAppCheckTokenProvider> source;
	private final AtomicReference<InteropAppCheckTokenProvider> current;


	/**
	 * Registers a callback on the deferred app-check provider source. Each delivery stores the
	 * provider in current, which holds null until the first delivery.
	 */
	public ValueHolder(Deferred<InteropAppCheckTokenProvider> source) {
		this.source = source;
		current = new AtomicReference<>();
		source.whenAvailable(provider -> onValueChanged(provider));
	}

	/**
	 * Runs from the source's callback; the AtomicReference makes the stored provider visible to
	 * threads that later read current.
	 */
	private void onValueChanged(Provider provider) {
		current.set((InteropAppCheckTokenProvider) provider.get());
	}
}
