/*
 * Starts two threads against the user API with the same email and password, one signing in and one
 * signing up, each User reporting to its own UserHandler.
 */
package br.com.rentevia.jalmeren.api.main;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.User;

public class Main {
	public static void main(String[] args) throws InterruptedException {
		UserHandler uh = new UserHandler();
		UserHandler uh2 = new UserHandler();
		
		System.out.println("--- STARTING APP ---");
		
		User u = new User();
		u.setEmail("junit@test.example");
		u.setPassword("PASSWORD_PLACEHOLDER");
		u.addResourceListener(uh);
		
		UserController c = new UserController();
		c.setUser(u);
		c.setAction(UserController.SIGN_IN);
		
		User u2 = new User();
		u2.setEmail("junit@test.example");
		u2.setPassword("PASSWORD_PLACEHOLDER");
		u2.addResourceListener(uh2);
		
		UserController c2 = new UserController();
		c2.setUser(u2);
		c2.setAction(UserController.SIGN_UP);
		
		System.out.println("Calling Thread Sign In");
		// Neither thread is joined, so their calls overlap and main returns while they may still
		// be running.
		c.start();
		
		System.out.println("Calling Thread Sign Up");
		c2.start();
	}

}
