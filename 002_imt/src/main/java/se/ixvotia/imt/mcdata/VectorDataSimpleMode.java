package se.ixvotia.imt.mcdata;

import java.io.IOException;

import se.ixvotia.imt.util.BigFloatArray;

/**
 * Reads position, direction cosines and path length per photon from the binary file. Unlike
 * VectorData, it keeps no weights, object path lengths or rescaling state.
 */
public class VectorDataSimpleMode extends MCData {
    /**
     * Holds value of property xVector.
     */
    private BigFloatArray xVector;
    
    /**
     * Holds value of property yVector.
     */
    private BigFloatArray yVector;

    /**
     * Holds value of property zVector.
     */
    private BigFloatArray zVector;
    
    /**
     * Holds value of property muxVector.
     */
    private BigFloatArray muxVector;
    
    /**
     * Holds value of property muyVector.
     */
    private BigFloatArray muyVector;
    
    /**
     * Holds value of property muzVector.
     */
    private BigFloatArray muzVector;
    
    /**
     * Holds value of property pathlengthVector.
     */
    private BigFloatArray pathlengthVector;
    
    /**
     * Holds value of property xArray.
     */
    private double[] xArray;
        
    /**
     * Holds value of property yArray.
     */
    private double[] yArray;

    /**
     * Holds value of property zArray.
     */
    private double[] zArray;
    
    /**
     * Holds value of property muxArray.
     */
    private double[] muxArray;
    
    /**
     * Holds value of property muyArray.
     */
    private double[] muyArray;
    
    /**
     * Holds value of property muzArray.
     */
    private double[] muzArray;
    
    /**
     * Holds value of property pathlengthArray.
     */
    private double[] pathlengthArray;
    
    /** Creates a new instance of VectorDataSimpleMode */
    public VectorDataSimpleMode() throws IOException {
        openBinFile(".");
    }
    
    public VectorDataSimpleMode(String fileName) throws IOException {
        openBinFile(fileName);
    }
    
    /**
     * Buffers start small and grow as values arrive. They must exist before putValue is called
     * during file reading.
     */
    protected void initDataStructures() {
        xVector = new BigFloatArray(128);
        yVector = new BigFloatArray(128);
        zVector = new BigFloatArray(128);
        muxVector = new BigFloatArray(128);
        muyVector = new BigFloatArray(128);
        muzVector = new BigFloatArray(128);
        pathlengthVector = new BigFloatArray(128);
    }

    /**
     * Freezes the buffers into double arrays and replaces them with one-element buffers so the
     * float storage can be collected.
     */
    protected void postProcess() {
        xArray = xVector.getDoubleArray();
        yArray = yVector.getDoubleArray();
        zArray = zVector.getDoubleArray();
        muxArray = muxVector.getDoubleArray();
        muyArray = muyVector.getDoubleArray();
        muzArray = muzVector.getDoubleArray();
        pathlengthArray = pathlengthVector.getDoubleArray();
        xVector = new BigFloatArray(1);
        yVector = new BigFloatArray(1);
        zVector = new BigFloatArray(1);
        muxVector = new BigFloatArray(1);
        muyVector = new BigFloatArray(1);
        muzVector = new BigFloatArray(1);
        pathlengthVector = new BigFloatArray(1);
        System.gc();
    }

    protected void putValue(float value) {
        // Value types not listed here are read from the file and discarded. Only the types listed
        // here produce arrays, and they are expected to have one entry per photon, in file order.
        switch(currentValueType) {
    
            case PATHLENGTH:
                pathlengthVector.add(value);
                break;

            case X_POS:
                xVector.add(value);
                break;
        
            case Y_POS:
                yVector.add(value);
                break;
            
            case Z_POS:
                zVector.add(value);
                break;
            
            case X_DIR:
                muxVector.add(value);
                break;
            case Y_DIR:
                muyVector.add(value);
                break;
            case Z_DIR:
                muzVector.add(value);
                break;
            
        } // end switch
    }

    
    /**
     * Getter for property xArray.
     * @return Value of property xArray.
     */
    public double[] getXArray() {
        // Returns the internal array, not a copy, and it is null until postProcess has run.
        return xArray;
    }
    
    /**
     * Getter for property yArray.
     * @return Value of property yArray.
     */
    public double[] getYArray() {
        return yArray;
    }
    
    /**
     * Getter for property zArray.
     * @return Value of property zArray.
     */
    public double[] getZArray() {
        return zArray;
    }
    
    /**
     * Getter for property muxArray.
     * @return Value of property muxArray.
     */
    public double[] getMuxArray() {
        return muxArray;
    }
    
    /**
     * Getter for property muyArray.
     * @return Value of property muyArray.
     */
    public double[] getMuyArray() {
        return muyArray;
    }
    
    /**
     * Getter for property muzArray.
     * @return Value of property muzArray.
     */
    public double[] getMuzArray() {
        return muzArray;
    }
    
    /**
     * Getter for property pathlengthArray.
     * @return Value of property pathlengthArray.
     */
    public double[] getPathlengthArray() {
        return pathlengthArray;
    }
    
}
