package app.state;

import ha.a_2;

import java.util.concurrent.atomic.AtomicReference;

public class ProviderHolder implements a_2 {

	private final ra.a_2<o9.b_2> source;
	private final AtomicReference<o9.b_2> current;


	public ProviderHolder(ra.a_2<o9.b_2> source) {
		this.source = source;
		current = new AtomicReference<>();
		// Registers a listener at construction; each callback replaces the held value.
		source.a(provider -> onValueChanged(provider));
	}

	private void onValueChanged(ra.b_2 provider) {
		// The atomic set lets the callback run on any thread.
		current.set((o9.b_2) provider.get());
	}
}
