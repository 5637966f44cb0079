package app.components;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import app.componentapi.ComponentContainer;
import app.componentapi.ComponentDefinition;
import app.componentapi.ComponentRegistrar2;

/**
 * Wraps the factory of each named component so that its creation runs inside a trace section
 * tagged with that name. Unnamed components pass through unchanged.
 */
public class ComponentProcessor implements ComponentRegistrar2  {
  @Override
  public List<ComponentDefinition<?>> processRegistrar(
          ComponentRegistrar componentRegistrar) {
    List<ComponentDefinition<?>> output = new ArrayList<>();

    for (ComponentDefinition<?> component : componentRegistrar.getComponents()) {
      final String tag = component.getName();
      // Captures the unwrapped definition so the new factory calls the old factory, not itself.
      final ComponentDefinition<?> definition = component;
      if (tag != null) {
        component = component.withFactory(
                container -> {
                  return runWithTrace(tag, definition, container);
                });
      }
      output.add(component);
    }
    return output;
  }

  private static Object runWithTrace(
          String tag, ComponentDefinition<?> definition, ComponentContainer container) {
    try {
      TraceSection.begin(tag);
      // The finally block ends the section even when the factory throws, so begin and end stay
      // paired.
      return definition.getFactory().create(container);
    } finally {
      TraceSection.end();
    }
  }
}
