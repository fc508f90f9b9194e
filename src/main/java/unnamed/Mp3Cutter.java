package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import calrarel.CalraRel;

public final class Mp3Cutter {
    static {
        CalraRel.classLoaded("bc");
    }

    /**
     * Copies the leading ID3v2 header and tag (or the first 3 bytes), then length bytes from start
     * past that header, then the trailing ID3v1 tag if one is present. A cut that fails throws,
     * and leaves no part-written file.
     */
    public static void cutFile(String source, String target, int start, int length, int chunkSize) throws IOException {
        // Writing onto the source is refused, because the output file is deleted and recreated
        // below.
        if(source.equals(target)) return;
        boolean hasId3v1 = false;
        boolean hasId3v2 = false;
        long id3v2Size = 0L;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        FileConnection sourceConnection = null;
        FileConnection targetConnection = null;
        hasId3v1=Id3Tags.hasId3v1(source);
        if(hasId3v2=Id3Tags.hasId3v2(source)) {
        	id3v2Size=Id3Tags.findId3v2Size(source);
        }
        try {
			sourceConnection=(FileConnection) Connector.open("file://"+source, Connector.READ);
            inputStream=sourceConnection.openInputStream();
            // An ID3v2 size that is negative or runs past the file end aborts before any output is
            // created.
            if (hasId3v2 && (id3v2Size < 0 || id3v2Size + 4 > sourceConnection.fileSize())) {
            	inputStream.close();
            	sourceConnection.close();
            	throw new IOException("ID3v2 size past the end of "+source);
            }
			targetConnection=(FileConnection) Connector.open("file://"+target, Connector.READ_WRITE);
            if(targetConnection.exists()) targetConnection.delete();
            targetConnection.create();
            outputStream=targetConnection.openOutputStream();
            if(hasId3v2) {
            	byte []head= new byte[(int)id3v2Size+4];
            	outputStream.write(head, 0, readAt(inputStream, 0, head));
            	inputStream.close();
            } else {
            	byte []head= new byte[3];
            	outputStream.write(head, 0, readAt(inputStream, 0, head));
            	inputStream.close();
            }
    		// The 4 is always added, so without ID3v2 the range starts 4 bytes later than start.
    		start=(int)(start+(id3v2Size+4));
        	if (hasId3v1) { // Если есьт ID3v1
        		// The 128-byte ID3v1 tag is appended separately at the end, so it is removed from
        		// the range length.
        		length-=128;
        	}
        	// A range shorter than the tag, or an end before the start, copies no audio.
        	if (length<0) length=0;
    		int total=0;
    		int offset=start;
    		// Copy the range chunk by chunk, reopening the source for each chunk
    		do {
    			byte[] buf;
    			CalraRel.out.println("xoffset "+Integer.toString(offset));
    			// With chunkSize 50000 and length 120000, the chunks are 50000, 50000 and 20000.
    			if (offset+chunkSize<=start+length) {
    				buf= new byte[chunkSize];
    			} else {
    				buf= new byte[Math.abs(start+length-offset)];
        			CalraRel.out.println("xoffset "+Integer.toString(offset));
    			}
				inputStream=sourceConnection.openInputStream();
    			// Past the end of the file nothing is read, and only what is read is written.
    			outputStream.write(buf, 0, readAt(inputStream, offset, buf));
				total+=buf.length;
				CalraRel.out.println("Total "+Integer.toString(total));
				offset+=chunkSize;
				inputStream.close();
    		} while (total!=length);
	    	if (hasId3v1) { // Если есьт ID3v1
	    		inputStream=sourceConnection.openInputStream();
	        	long len=sourceConnection.fileSize();
	        	byte[] buf= new byte[128];
	        	int read=readAt(inputStream, len-128, buf);
	        	inputStream.close();
	        	outputStream.write(buf, 0, read);
	    	}
	    	inputStream.close();
	    	sourceConnection.close();
	    	outputStream.close();
	    	targetConnection.close();
        }
        catch (IOException e) {
            // Everything opened is closed, and the part-written file deleted.
            try {
                if (inputStream != null) inputStream.close();
                if (sourceConnection != null) sourceConnection.close();
                if (outputStream != null) {
                    outputStream.close();
                    targetConnection.delete();
                }
                if (targetConnection != null) targetConnection.close();
            } catch (IOException ce) {
            }
            throw e;
        }
    }

    /**
     * Skips offset bytes, then reads into buf until it is full or the file ends, since skip and
     * read may each move fewer bytes than asked; the count of bytes read.
     */
    private static int readAt(InputStream in, long offset, byte[] buf) throws IOException {
        long skipped;
        while (offset>0 && (skipped=in.skip(offset))>0) offset-=skipped;
        int n=0;
        int read;
        while (offset==0 && n<buf.length && (read=in.read(buf, n, buf.length-n))!=-1) n+=read;
        return n;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bc");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
