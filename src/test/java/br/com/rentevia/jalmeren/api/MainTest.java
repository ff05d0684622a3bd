/*
 * Runs Main.main with stdout redirected into a buffer, then polls up to 200 times at 50 ms for at
 * least five lines, because Main's output arrives from other threads. The finally block restores
 * the console even if Main throws, and only then are the sign-up and sign-in lines checked.
 */
package br.com.rentevia.jalmeren.api;

import static org.junit.Assert.assertTrue;

import br.com.rentevia.jalmeren.api.main.Main;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Main against the stand-in: its sign-up creates the account, its sign-in either finds it or is
 * refused, depending on which thread the server serves first.
 */
public class MainTest {
	@Test
	public void mainPrintsTheServersOutcomes() throws Exception {
		ApiTest.server();
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			Main.main(new String[0]);
			for (int i = 0; i < 200 && out.toString().split("\n").length < 5; i++)
				Thread.sleep(50);
		} finally {
			System.setOut(console);
		}
		String text = out.toString();
		assertTrue(text, text.contains("Signed up junit@test.example as user "));
		assertTrue(text, text.contains("Signed in junit@test.example as user ") || text.contains("Error: Username or password is incorrect."));
	}
}
