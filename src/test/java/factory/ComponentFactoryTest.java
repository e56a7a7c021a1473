/*
 * Checks that createComponent yields a DefaultComponent and that two calls give two different
 * objects, so a caller that changes one leaves the other untouched.
 */
package factory;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import component.DefaultComponent;

import org.junit.Test;

public class ComponentFactoryTest {
    @Test
    public void eachCallGivesANewDefaultComponent() {
        ComponentFactory factory = new ComponentFactory();
        assertTrue(factory.createComponent() instanceof DefaultComponent);
        assertNotSame(factory.createComponent(), factory.createComponent());
    }
}
