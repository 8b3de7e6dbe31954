package library.fs;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * The device file system over JSR-75. Paths are absolute, such as "/root1/a/b.jcb", and map to the
 * URL "file:///root1/a/b.jcb"; directory names end with "/".
 */
public class FileSystem {
	static FileSystem instance;

	public static FileSystem GetInstance() {
		if (instance == null)
			instance = new FileSystem();
		return instance;
	}

	FileConnection connect(String path, int mode) throws IOException {
		return (FileConnection) Connector.open("file://" + path, mode);
	}

	/**
	 * Names in the directory, directories ending with "/"; for "/" the file system roots.
	 */
	public String[] List(String path) throws IOException {
		Vector names = new Vector();
		if (path.equals("/")) {
			for (Enumeration e = FileSystemRegistry.listRoots(); e.hasMoreElements();) {
				String root = (String) e.nextElement();
				// Roots are made to end with "/" like the directory names fc.list gives, so
				// callers can tell folders by the suffix.
				names.addElement(root.endsWith("/") ? root : root + "/");
			}
		} else {
			FileConnection fc = connect(path, Connector.READ);
			try {
				for (Enumeration e = fc.list(); e.hasMoreElements();)
					names.addElement(e.nextElement());
			} finally {
				fc.close();
			}
		}
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}

	public int Size(String path) throws IOException {
		FileConnection fc = connect(path, Connector.READ);
		try {
			// fileSize is a long; the cast keeps its low 32 bits.
			return (int) fc.fileSize();
		} finally {
			fc.close();
		}
	}

	/**
	 * Mode 1 opens for reading; mode 2 for writing, creating the file when it is missing and
	 * starting it empty.
	 */
	public FilePtr Open(String path, int mode) throws IOException {
		// Any mode other than 1 opens for writing.
		if (mode == 1) {
			FileConnection fc = connect(path, Connector.READ);
			return new FilePtr(fc, fc.openDataInputStream(), null);
		}
		FileConnection fc = connect(path, Connector.READ_WRITE);
		// An existing file is cut to zero bytes so no tail of old content survives a shorter
		// write.
		if (fc.exists())
			fc.truncate(0);
		else
			fc.create();
		return new FilePtr(fc, null, fc.openDataOutputStream());
	}
}
