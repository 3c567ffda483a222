package se.ixvotia.imt.mcGUI;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A panel that paints two stacked images, with the source image drawn over the geometry objects
 * image.
 */
class JPanelDraw extends JPanel{
  // Explicitly provide the serial version id to suppress warning
  private static final long serialVersionUID = 1L;
  public BufferedImage geometryObjectsImage;
  public BufferedImage sourceImage;

  public JPanelDraw() {
    super();
  }

  @Override
  public void paintComponent(Graphics g) {
    // Draw the geometry objects image and the source image on top of it
    g.drawImage(geometryObjectsImage, 0, 0, null);
    // This image is drawn second, so it covers the first wherever it is opaque.
    g.drawImage(sourceImage, 0, 0, null);
  }
  public void setGeometryObjectsImage(BufferedImage bi){
      // The new image shows only on the next repaint, which this setter does not request.
      geometryObjectsImage = bi;
  }
  public void setSourceImage(BufferedImage bi){
    sourceImage = bi;
  }
  public BufferedImage getGeometryObjectsImage(){
    return geometryObjectsImage;
  }

}
