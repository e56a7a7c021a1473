/*
 * Returns a new DefaultComponent, typed as Component, on every createComponent call.
 */
package factory;

import component.Component;

public class ComponentFactory {
    public Component createComponent() {
        return new component.DefaultComponent();
    }
}
