// Stand-in for Minecraft's Resource (intermediary class_3298): one resource file, opened on demand.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class class_3298 {
    private final URL location;

    /**
     * Built from a URL alone, without the pack and metadata that Minecraft's Resource carries.
     */
    public class_3298(URL location) {
        this.location = location;
    }

    /** getInputStream */
    public InputStream method_14482() throws IOException {
        return location.openStream();
    }

    /** getReader */
    public BufferedReader method_43039() throws IOException {
        return new BufferedReader(new InputStreamReader(method_14482(), StandardCharsets.UTF_8));
    }

    @Override
    public String toString() {
        return "Resource[" + location + "]";
    }
}
