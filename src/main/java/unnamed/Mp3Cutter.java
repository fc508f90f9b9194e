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
     * Copies the leading ID3v2 header and tag (or the first 3 bytes), then endA bytes from startA
     * past that header, then the trailing ID3v1 tag if one is present. A cut that fails throws,
     * and leaves no part-written file.
     */
    public static void cutFile(String fin, String fout, int startA, int endA, int chunkSize) throws IOException {
        // Writing onto the source is refused, because the output file is deleted and recreated
        // below.
        if(fin.equals(fout)) return;
        boolean hasId3v1 = false;
        boolean hasId3v2 = false;
        long id3v2Size = 0L;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        FileConnection fileConnection = null;
        FileConnection fileConnection1 = null;
        new Id3Tags();
        hasId3v1=Id3Tags.hasId3v1(fin);
        if(hasId3v2=Id3Tags.hasId3v2(fin)) {
        	id3v2Size=Id3Tags.findId3v2Size(fin);
        }
        try {
			fileConnection=(FileConnection) Connector.open("file://"+fin, Connector.READ);
            inputStream=fileConnection.openInputStream();
            // An ID3v2 size that is negative or runs past the file end aborts before any output is
            // created.
            if (hasId3v2 && (id3v2Size < 0 || id3v2Size + 4 > fileConnection.fileSize())) {
            	inputStream.close();
            	fileConnection.close();
            	throw new IOException("ID3v2 size past the end of "+fin);
            }
			fileConnection1=(FileConnection) Connector.open("file://"+fout, Connector.READ_WRITE);
            if(fileConnection1.exists()) fileConnection1.delete();
            fileConnection1.create();
            outputStream=fileConnection1.openOutputStream();
            if(hasId3v2) {
            	byte []z= new byte[(int)id3v2Size+4];
            	outputStream.write(z, 0, readAt(inputStream, 0, z));
            	inputStream.close();
            } else {
            	byte []z= new byte[3];
            	outputStream.write(z, 0, readAt(inputStream, 0, z));
            	inputStream.close();
            }
    		// The 4 is always added, so without ID3v2 the range starts 4 bytes later than startA.
    		startA=(int)(startA+(id3v2Size+4));
        	if (hasId3v1) { // Если есьт ID3v1
        		// The 128-byte ID3v1 tag is appended separately at the end, so it is removed from
        		// the range length.
        		endA-=128;
        	}
        	// A range shorter than the tag, or an end before the start, copies no audio.
        	if (endA<0) endA=0;
    		int total=0;
    		int offset=startA;
    		// Copy the range chunk by chunk, reopening the source for each chunk
    		do {
    			byte[] buf;
    			CalraRel.out.println("xoffset "+Integer.toString(offset));
    			// With chunkSize 50000 and endA 120000, the chunks are 50000, 50000 and 20000.
    			if (offset+chunkSize<=startA+endA) {
    				buf= new byte[chunkSize];
    			} else {
    				buf= new byte[Math.abs(startA+endA-offset)];
        			CalraRel.out.println("xoffset "+Integer.toString(offset));
    			}
				inputStream=fileConnection.openInputStream();
    			// Past the end of the file nothing is read, and only what is read is written.
    			outputStream.write(buf, 0, readAt(inputStream, offset, buf));
				total+=buf.length;
				CalraRel.out.println("Total "+Integer.toString(total));
				offset+=chunkSize;
				inputStream.close();
    		} while (total!=endA);
	    	if (hasId3v1) { // Если есьт ID3v1
	    		inputStream=fileConnection.openInputStream();
	        	long len=fileConnection.fileSize();
	        	byte[] buf= new byte[128];
	        	int read=readAt(inputStream, len-128, buf);
	        	inputStream.close();
	        	outputStream.write(buf, 0, read);
	    	}
	    	inputStream.close();
	    	fileConnection.close();
	    	outputStream.close();
	    	fileConnection1.close();
        }
        catch (IOException e) {
            // Everything opened is closed, and the part-written file deleted.
            try {
                if (inputStream != null) inputStream.close();
                if (fileConnection != null) fileConnection.close();
                if (outputStream != null) {
                    outputStream.close();
                    fileConnection1.delete();
                }
                if (fileConnection1 != null) fileConnection1.close();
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
