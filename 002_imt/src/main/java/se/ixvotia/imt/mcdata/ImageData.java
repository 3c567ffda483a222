/*
 * Builds a weighted 2D image of photon positions on an xBins by yBins grid over
 * [minX,maxX]×[minY,maxY], then divides every pixel by the inherited emitted value in postProcess.
 * Without a lens each photon is binned when its Y_POS arrives. With a lens, X_DIR and Y_DIR first
 * shift the position and the photon is binned at Y_DIR. putValue therefore needs WEIGHT, X_POS and
 * Y_POS before the direction values.
 */
package se.ixvotia.imt.mcdata;

import java.io.IOException;

public class ImageData extends MCData{
    private double[][] image;
    private double minX;
    private double minY;
    private double maxX;
    private double maxY;
    private int xBins;
    private int yBins;
    private double lensPos;
    /**
     * True only for the lens constructors; it moves binning from Y_POS to Y_DIR.
     */
    private boolean track2ImagePlane=false;

    /**
     * Current photon's values, kept across putValue calls until the photon is binned.
     */
    private double currentWeight;
    private double currentX;
    private double currentY;

    //no lens
    public ImageData(double minX, double minY, double maxX, double maxY, int xBins, int yBins) throws IOException{
        this.minX=minX;
        this.minY=minY;
        this.maxX=maxX;
        this.maxY=maxY;
        this.xBins=xBins;
        this.yBins=yBins;
        openBinFile(".");
    }//end

    //no lens, supply path constructors
    public ImageData(String path, double minX, double minY, double maxX, double maxY, int xBins, int yBins) throws IOException{
        this.minX=minX;
        this.minY=minY;
        this.maxX=maxX;
        this.maxY=maxY;
        this.xBins=xBins;
        this.yBins=yBins;
        openBinFile(path);
    }//end

    //no lens, square constructors
    public ImageData(double minXY, double maxXY, int bins) throws IOException{
        minX=minXY;
        minY=minXY;
        maxX=maxXY;
        maxY=maxXY;
        this.xBins=bins;
        this.yBins=bins;
        openBinFile(".");
    }//end

    //no lens, square, supply path constructors
    public ImageData(String path, double minXY, double maxXY, int bins) throws IOException{
        minX=minXY;
        minY=minXY;
        maxX=maxXY;
        maxY=maxXY;
        this.xBins=bins;
        this.yBins=bins;
        openBinFile(path);
    }//end
    
    //no lens, square, supply path constructors, supply max files
    public ImageData(String path, int maxFiles, double minXY, double maxXY, int bins) throws IOException{
        minX=minXY;
        minY=minXY;
        maxX=maxXY;
        maxY=maxXY;
        this.xBins=bins;
        this.yBins=bins;
        openBinFile(path, maxFiles);
    }//end

    //lens
    public ImageData(double minXY, double maxXY, int bins, double lensPos) throws IOException{
        minX=minXY;
        minY=minXY;
        maxX=maxXY;
        maxY=maxXY;
        this.xBins=bins;
        this.yBins=bins;
        this.lensPos=lensPos;
        track2ImagePlane=true;
        openBinFile(".");
    }//end
    
    //lens, supply path
    public ImageData(String path, int maxFiles, double minXY, double maxXY, int bins, double lensPos) throws IOException{
        minX=minXY;
        minY=minXY;
        maxX=maxXY;
        maxY=maxXY;
        this.xBins=bins;
        this.yBins=bins;
        this.lensPos=lensPos;
        track2ImagePlane=true;
        openBinFile(path, maxFiles);
    }//end


    @Override
    protected void initDataStructures(){
        // Indexed image[x][y], with the x column first.
        image=new double[xBins][yBins];
    }//end initDataStructures

    @Override
    protected void postProcess(){
        for(int x=0;x<xBins;x++){
            for(int y=0;y<yBins;y++){
                // Turns summed weight into weight per emitted photon.
                image[x][y]/=emitted;
            }//end for
        }//end for
        System.gc();
    }//end postProcess

    @Override
    protected void putValue(float value) throws IllegalStateException{
        switch(currentValueType){
            // A weight outside 0..1000 aborts reading with IllegalStateException.
            case WEIGHT:     if(value<0 || value>1000){
                            throw new IllegalStateException("Weight = "+value);}
                        currentWeight=value;
                        break;
            case X_POS:     currentX=value;
                        break;
            case Y_POS:     currentY=value;
                        if(!track2ImagePlane && currentY>minY && currentY<maxY && currentX>minX && currentX<maxX){
                            // Strict bounds skip photons on the edges; the column is
                            // floor((x-minX)/((maxX-minX)/xBins)), e.g. minX -1, maxX 1, xBins 4
                            // and x 0.3 give 1.3/0.5 = 2.6, column 2.
                            image[(int)Math.floor((currentX-minX)/((maxX-minX)/xBins))][(int)Math.floor((currentY-minY)/((maxY-minY)/yBins))]+=currentWeight;
                        }//end if
                        break;
            // Shifts the coordinate by lensPos*d/sqrt(1-d²), i.e. lensPos times the tangent of the
            // angle whose sine is d; lensPos 10 and d 0.6 give 10*0.6/0.8 = 7.5. With no lens,
            // lensPos is 0 and binning already happened at Y_POS.
            case X_DIR:     currentX-=lensPos*value/Math.sqrt(1-(value*value));
                        break;
            case Y_DIR:     currentY-=lensPos*value/Math.sqrt(1-(value*value));
                        // With a lens the photon is binned here, after both coordinates are
                        // shifted, using the same bounds and index formula.
                        if(track2ImagePlane && currentY>minY && currentY<maxY && currentX>minX && currentX<maxX){
                            image[(int)Math.floor((currentX-minX)/((maxX-minX)/xBins))][(int)Math.floor((currentY-minY)/((maxY-minY)/yBins))]+=currentWeight;    
                        }//end
                        break;
        }//end switch
    }//end putValue

    /**
     * Returns the internal array itself; after postProcess its values are per emitted photon.
     */
    public double[][]getImage(){
        return image;
    }//end getImage

}//end class
