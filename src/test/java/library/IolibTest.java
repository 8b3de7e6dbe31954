/*
 * Tests iolib by building .jcb programs with Jcb and running them with Emu.run, which returns the
 * program's printed text for comparison. The first test writes values through one library object,
 * reads them back through a second object built on the first one's result, and looks up two
 * resources. The other two tests each start a one-shot server on the loopback address on a free
 * port before the program runs. Each of those programs connects to that server, writes a string
 * and reads the server's reply.
 */
package library;

import static org.junit.Assert.assertEquals;
import static runtime.Jcb.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import App.Emu;
import common.JccConst;
import runtime.Jcb;

/**
 * iolib run from bytecode by App.Main: byte streams, a resource, and connections to servers that
 * the test runs on 127.0.0.1.
 */
public class IolibTest {
	/**
	 * Order sets the library index in LIBCALL and NEW operands: 0 is stdlib and 1 is iolib.
	 */
	static final String[] LIBS = { "stdlib", "iolib" };

	/** Appends " " and the result of method iFunc of the object in local obj to the string on the stack. */
	static Jcb.Fn then(Jcb.Fn f, int obj, int iFunc) {
		// Expects a string on the stack already; the result of the method is joined to it by a
		// second ADD, so the stack holds one string again afterwards.
		return f.c(" ").op(ADD).op2(LOAD, obj).invoke(iFunc, 0).op(ADD);
	}

	@Test
	public void streamsWriteAndReadBytes() throws Exception {
		Jcb p = new Jcb(LIBS, 0);
		Jcb.Fn f = p.fn("main", 0, 4);
		// iolib object 1, made with constructor 0 and no arguments, is kept in local 0; every
		// write below goes to it.
		f.newObj(1, 1, 0, 0).op2(STORE, 0);
		// Each pair is a method index and its one argument. In the expected output, 44 is 300 kept
		// to its low byte (300 - 256) and 65 is 65601 - 65536.
		Object[][] writes = { { 1, 300 }, { 2, 65601 }, { 3, -2 }, { 4, 123456 }, { 5, "h\u00e9" }, { 6, "ok" } };
		// Each write's result is popped so the stack stays empty between statements.
		for (int i = 0; i < writes.length; i++)
			f.op2(LOAD, 0).c(writes[i][1]).invoke(((Integer) writes[i][0]).intValue(), 1).op(POP);
		// Local 1 becomes a 3-byte array holding 1, 2, 3, which method 10 below writes in one
		// call.
		f.c(3).op(NEWARRAY, JccConst.TS_BYTE).op2(STORE, 1);
		for (int i = 0; i < 3; i++)
			f.op2(LOAD, 1).c(i).c(i + 1).op(ASTORE);
		f.op2(LOAD, 0).op2(LOAD, 1).invoke(10, 1).op(POP).op2(LOAD, 0).invoke(7, 0).op(POP);
		// Method 9's result is the one argument to constructor 9 of iolib object 0, so the object
		// in local 2 reads back what local 0 received.
		f.op2(LOAD, 0).invoke(9, 0).newObj(1, 0, 9, 1).op2(STORE, 2);
		f.op2(LOAD, 0).invoke(8, 0).op(POP);
		// The output string starts with the result of method 8 of the reader; in the expected text
		// this is 21.
		f.c("").op2(LOAD, 2).invoke(8, 0).op(ADD);
		// Methods 1 to 5 read the values in the order they were written, giving 44 65 -2 123456
		// hé.
		for (int iFunc = 1; iFunc <= 5; iFunc++)
			then(f, 2, iFunc);
		// Two more calls of method 2 give 111 and 107.
		then(f, 2, 2);
		then(f, 2, 2);
		// A fresh 2-byte array replaces local 1 and goes to method 6 of the reader; its two
		// elements are appended next.
		f.c(2).op(NEWARRAY, JccConst.TS_BYTE).op2(STORE, 1).op2(LOAD, 2).op2(LOAD, 1).invoke(6, 1).op(POP);
		f.c(" ").op(ADD).op2(LOAD, 1).c(0).op(ALOAD).op(ADD).op2(LOAD, 1).c(1).op(ALOAD).op(ADD);
		// Method 10 returns an array, held in local 3, whose length and first element are
		// appended.
		f.op2(LOAD, 2).invoke(10, 0).op2(STORE, 3).c(" ").op(ADD).op2(LOAD, 3).op(ALEN).op(ADD)
			.op2(LOAD, 3).c(0).op(ALOAD).op(ADD);
		f.op2(LOAD, 2).invoke(7, 0).op(POP);
		// iolib function 2 with a path replaces the reader in local 2 with its result, and method
		// 4 of that result is appended.
		f.c("/icons.png").lib(1, 2, 1).op2(STORE, 2);
		// The same function with a path that has no resource gives null, which the concatenation
		// shows as "null".
		then(f, 2, 4).c(" ").op(ADD).c("/none.png").lib(1, 2, 1).op(ADD).print();
		assertEquals("21 44 65 -2 123456 h\u00e9 111 107 12 13 " + 0x89504E47 + " null", Emu.run(p.bytes()));
	}

	@Test
	public void socketConnectionTalksToAServer() throws Exception {
		// Port 0 lets the system pick a free port, and the backlog of 1 allows the single
		// connection the program makes.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// Serves exactly one connection: it reads one UTF string, answers "pong " plus that
		// string, and closes.
		Thread echo = new Thread() {
			public void run() {
				try {
					Socket s = server.accept();
					String line = new DataInputStream(s.getInputStream()).readUTF();
					new DataOutputStream(s.getOutputStream()).writeUTF("pong " + line);
					s.close();
				} catch (Exception e) {
					// An error is only printed, so the test then fails on the assertion rather
					// than in this thread.
					e.printStackTrace();
				}
			}
		};
		echo.start();
		Jcb p = new Jcb(LIBS, 0);
		Jcb.Fn f = p.fn("main", 0, 3);
		// iolib function 0 opens the socket URL; the connection stays in local 0 until the end.
		f.c("socket://127.0.0.1:" + server.getLocalPort()).lib(1, 0, 1).op2(STORE, 0);
		// Local 1 is the stream the program writes to and local 2 the one it reads from, each
		// taken from the connection.
		f.op2(LOAD, 0).invoke(8, 0).op2(STORE, 1).op2(LOAD, 0).invoke(7, 0).op2(STORE, 2);
		// The UTF "ping" must be sent, through method 7 of the writer, before the read below, or
		// the server would never answer.
		f.op2(LOAD, 1).c("ping").invoke(5, 1).op(POP).op2(LOAD, 1).invoke(7, 0).op(POP);
		f.op2(LOAD, 0).c(2).c(1).invoke(6, 2).op(POP);
		// Method 5 of the reader gives "pong ping", which starts the output string.
		f.op2(LOAD, 2).invoke(5, 0);
		for (int iFunc = 1; iFunc <= 2; iFunc++)
			then(f, 0, iFunc);
		then(f, 0, 4);
		f.c(" ").op(ADD).op2(LOAD, 0).c(2).invoke(5, 1).op(ADD);
		// GT leaves 1 when method 3 returns a positive number, so the last two fields are both 1.
		f.c(" ").op(ADD).op2(LOAD, 0).invoke(3, 0).c(0).op(GT).op(ADD).print();
		// Results of the three closing calls are popped so that nothing else is printed.
		f.op2(LOAD, 1).invoke(8, 0).op(POP).op2(LOAD, 2).invoke(7, 0).op(POP).op2(LOAD, 0).invoke(9, 0).op(POP);
		String out = Emu.run(p.bytes());
		// The port is read again after closing; a ServerSocket keeps its local port once it has
		// been bound.
		server.close();
		// MicroEmulator gives addresses as InetAddress.toString does
		assertEquals("pong ping /127.0.0.1 /127.0.0.1 " + server.getLocalPort() + " 1 1", out);
	}

	@Test
	public void httpConnectionPostsAndReads() throws Exception {
		// Port 0 picks a free port; backlog 0 leaves the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", new HttpHandler() {
			public void handle(HttpExchange x) throws java.io.IOException {
				String body = new DataInputStream(x.getRequestBody()).readUTF();
				// A length of 0 makes HttpServer send the body chunked, so the handler can write
				// any amount after the headers.
				x.sendResponseHeaders(200, 0);
				new DataOutputStream(x.getResponseBody()).writeUTF(x.getRequestMethod() + " " + body);
				x.close();
			}
		});
		server.start();
		Jcb p = new Jcb(LIBS, 0);
		Jcb.Fn f = p.fn("main", 0, 3);
		// iolib function 1 opens the URL; local 0 keeps the connection.
		f.c("http://127.0.0.1:" + server.getAddress().getPort() + "/echo").lib(1, 1, 1).op2(STORE, 0);
		// Method 2 gives the request stream; "hello" is written and method 8 is called on it
		// before the response is asked for, so the body goes out first.
		f.op2(LOAD, 0).invoke(2, 0).op2(STORE, 1);
		f.op2(LOAD, 1).c("hello").invoke(5, 1).op(POP).op2(LOAD, 1).invoke(8, 0).op(POP);
		// The reply "POST hello" shows that sending a body turned the request into a POST.
		f.op2(LOAD, 0).invoke(1, 0).op2(STORE, 2);
		f.op2(LOAD, 2).invoke(5, 0).print();
		f.op2(LOAD, 2).invoke(7, 0).op(POP).op2(LOAD, 0).invoke(3, 0).op(POP);
		try {
			assertEquals("POST hello", Emu.run(p.bytes()));
		} finally {
			// Stops the server in finally, so it ends even when the assertion fails.
			server.stop(0);
		}
	}
}
