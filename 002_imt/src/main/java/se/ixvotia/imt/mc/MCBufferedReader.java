/*
 * Reads text one line at a time, treating LF, CR or CR-LF as one line break, and counts every
 * character it consumes, line breaks included. Callers can read that count as a position and use
 * backBytesRead to undo the count of the most recent readLine.
 */
package se.ixvotia.imt.mc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * An extension of the BufferedReader class that handles different line breaks,
 * e.g. CR-LF, CR etc.
 */
public class MCBufferedReader extends BufferedReader {

    private int bytesRead = 0;
    private int prevBytesRead = 0;

    public MCBufferedReader(Reader r) {
        super(r);
    }

    public int getBytesRead() {
        return bytesRead;
    }

    /**
     * Only one step can be undone: prevBytesRead is zeroed here, so a second call sets the count
     * to 0.
     */
    public void backBytesRead() {
        bytesRead = prevBytesRead;
        prevBytesRead = 0;
    }

    /**
     * Reads a line
     */
    @SuppressWarnings("unchecked")
    public String readLine() throws IOException {
        prevBytesRead = bytesRead;
        Vector charVector = new Vector();
        int i = 0, value;
        char c;
        while ((value = read()) != -1) {
            c = (char) value;
            bytesRead++;
            if (c == '\n')
                break;
            else if (c == '\r') {
                // a following LF belongs to the same line break
                mark(10);
                int next = read();
                if (next != -1) {
                    if ((char) next != '\n')
                        reset();
                    else
                        bytesRead++;
                }
                break;
            } else {
                charVector.add(new Character(c));
                i++;
            }
        }
        // An empty line such as "\n" yields "", but end of stream with nothing read yields null.
        if (value == -1 && i == 0)
            return null;
        char[] charArray = new char[charVector.size()];
        for (int i1 = 0; i1 < charArray.length; i1++)
            charArray[i1] = ((Character) charVector.get(i1)).charValue();
        return new String(charArray);
    }

}
