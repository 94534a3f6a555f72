// Stand-in for the map library's AuthenticationFailedException, written from this project's calls.
package com.esri.mo.client.io;

import java.io.IOException;

/** The server refused the user name and password it was given. */
public class AuthenticationFailedException extends IOException {
    public AuthenticationFailedException(String message) {
        super(message);
    }
}
