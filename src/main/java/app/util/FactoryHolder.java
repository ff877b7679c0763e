/*
 * Keeps one shared DefaultComponent, created once when this class is initialized.
 */
package app.util;

import app.shared.DefaultComponent;

public abstract class FactoryHolder {
    public static final DefaultComponent dequeFactory=new DefaultComponent();
}
