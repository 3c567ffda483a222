/*
 * Stand-in for the JBuilder layout of the same name, which no registry serves: a small working
 * replacement written from this project's callers, with only the members they use.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Places the visible children one under the other, each at its preferred height and the
 * container's width less the gaps; with vertical fill the last child takes the height left.
 * It keeps no per-container state, so one instance may serve several containers.
 */
public class VerticalFlowLayout implements LayoutManager {
  private int hgap = 5;
  private int vgap = 5;
  private boolean verticalFill = false;

  public void setHgap(int hgap) {
    this.hgap = hgap;
  }

  public void setVgap(int vgap) {
    this.vgap = vgap;
  }

  public void setVerticalFill(boolean verticalFill) {
    this.verticalFill = verticalFill;
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public Dimension preferredLayoutSize(Container parent) {
    return layoutSize(parent, false);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return layoutSize(parent, true);
  }

  private Dimension layoutSize(Container parent, boolean minimum) {
    synchronized (parent.getTreeLock()) {
      int width = 0;
      int height = vgap;
      for (Component c : parent.getComponents()) {
        if (c.isVisible()) {
          Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
          width = Math.max(width, d.width);
          height += d.height + vgap;
        }
      }
      Insets insets = parent.getInsets();
      return new Dimension(width + 2 * hgap + insets.left + insets.right,
                           height + insets.top + insets.bottom);
    }
  }

  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets insets = parent.getInsets();
      int x = insets.left + hgap;
      int width = parent.getWidth() - insets.left - insets.right - 2 * hgap;
      int bottom = parent.getHeight() - insets.bottom - vgap;
      int y = insets.top + vgap;
      Component last = null;
      for (Component c : parent.getComponents()) {
        if (c.isVisible()) {
          last = c;
        }
      }
      for (Component c : parent.getComponents()) {
        if (c.isVisible()) {
          int height = c.getPreferredSize().height;
          if (verticalFill && c == last) {
            height = Math.max(height, bottom - y);
          }
          c.setBounds(x, y, width, height);
          y += height + vgap;
        }
      }
    }
  }
}
