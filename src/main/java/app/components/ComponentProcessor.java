/*
 * Wraps each component from a Firebase registrar so that creating it runs inside a FirebaseTrace
 * section named after the component. Components without a name pass through unchanged, and all
 * components keep their order.
 */
package app.components;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.tracing.FirebaseTrace;

import java.util.ArrayList;
import java.util.List;

public class ComponentProcessor implements ComponentRegistrarProcessor  {
  @Override
  public List<Component<?>> processRegistrar(
          ComponentRegistrar componentRegistrar) {
    List<Component<?>> output = new ArrayList<>();

    for (Component<?> component : componentRegistrar.getComponents()) {
      final String tag = component.getName();
      // Keeps the unwrapped component, whose factory the wrapper calls, because the loop variable
      // is reassigned to the wrapped one.
      final Component<?> definition = component;
      if (tag != null) {
        component = ((Component<Object>) component).withFactory(
                container -> {
                  return runWithTrace(tag, definition, container);
                });
      }
      output.add(component);
    }
    return output;
  }

  private static Object runWithTrace(
          String tag, Component<?> definition, ComponentContainer container) {
    try {
      // Popping in finally keeps trace sections balanced even when the factory throws.
      FirebaseTrace.pushTrace(tag);
      return definition.getFactory().create(container);
    } finally {
      FirebaseTrace.popTrace();
    }
  }
}
