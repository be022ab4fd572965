package host;

import com.rentaren.lock.LockInterfaceInvoke;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Stand-in for the hotel system that loads the plug-in: each line of standard input is one
 * request's JSON, handed to a new LockInterfaceInvoke's OpenLock; the reply is printed.
 */
public class LockHost {

	public static void main(String[] args) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			if (!line.trim().isEmpty()) {
				System.out.println("reply: " + new LockInterfaceInvoke().OpenLock(line));
			}
		}
	}
}
