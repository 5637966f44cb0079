package app.state;

import ha.a_2;

import java.util.concurrent.atomic.AtomicReference;

public class ValueHolder implements a_2 {

	private final ra.a_2<n9.a_2> source;
	private final AtomicReference<n9.a_2> current;


	public ValueHolder(ra.a_2<n9.a_2> source) {
		this.source = source;
		current = new AtomicReference<>();
		// Registers a listener at construction; each callback replaces the held value.
		source.a(provider -> onValueChanged(provider));
	}

	private void onValueChanged(ra.b_2 provider) {
		// The atomic set lets the callback run on any thread.
		current.set((n9.a_2) provider.get());
	}
}
