package library.fs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.file.FileConnection;

/**
 * An open file of FileSystem.Open: the stream of its mode and the connection it came from.
 */
public class FilePtr {
	FileConnection fc;
	DataInputStream in;
	DataOutputStream out;

	/**
	 * FileSystem.Open passes null for the stream its mode does not use.
	 */
	FilePtr(FileConnection fc, DataInputStream in, DataOutputStream out) {
		this.fc = fc;
		this.in = in;
		this.out = out;
	}

	/**
	 * Fills the whole buffer; throws EOFException when the file ends first.
	 */
	public void Read(byte[] buf) throws IOException {
		in.readFully(buf);
	}

	/**
	 * Returns the count read, or -1 at the end of the file.
	 */
	public int Read(byte[] buf, int offset, int len) throws IOException {
		return in.read(buf, offset, len);
	}

	public void Write(byte[] buf, int offset, int len) throws IOException {
		out.write(buf, offset, len);
	}

	/**
	 * Streams close before the connection they were opened from; the null checks skip the stream
	 * the mode left out.
	 */
	public void Close() throws IOException {
		if (in != null)
			in.close();
		if (out != null)
			out.close();
		fc.close();
	}

	public DataInputStream GetDataInputStream() {
		return in;
	}

	public DataOutputStream GetDataOutputStream() {
		return out;
	}
}
