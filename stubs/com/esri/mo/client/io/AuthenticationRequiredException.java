// Stand-in for the map library's AuthenticationRequiredException, written from this project's calls.
package com.esri.mo.client.io;

import java.io.IOException;

/** The server asks for a user name and password. */
public class AuthenticationRequiredException extends IOException {
    public AuthenticationRequiredException(String message) {
        super(message);
    }
}
