// Stand-in for the map library's ComponentVisitor, written from this project's calls.
package com.esri.mo.ui.bean;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.*;
import java.beans.PropertyChangeListener;
import java.util.EventListener;

/** Visits a tree of AWT components. */
public abstract class ComponentVisitor {
  private static final Class<?>[] LISTENERS = {MouseListener.class, MouseMotionListener.class,
      MouseWheelListener.class, KeyListener.class, FocusListener.class, ComponentListener.class,
      ContainerListener.class, ActionListener.class, ItemListener.class, PropertyChangeListener.class};

  public abstract void visit(Component c);

  /** Visits the children of c (depth first) before c itself. */
  public static void postOrderVisit(Component c, ComponentVisitor v) {
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        postOrderVisit(child, v);
      }
    }
    v.visit(c);
  }

  /** A visitor that takes every listener of the usual AWT and Swing kinds off a component. */
  public static ComponentVisitor getRemoveListenersVisitor() {
    return new ComponentVisitor() {
      public void visit(Component c) {
        for (Class<?> type : LISTENERS) {
          try {
            for (EventListener l : c.getListeners(type.asSubclass(EventListener.class))) {
              c.getClass().getMethod("remove" + type.getSimpleName(), type).invoke(c, l);
            }
          } catch (ReflectiveOperationException | RuntimeException e) {
            // this component has no listeners of that kind
          }
        }
      }
    };
  }
}
