/*
 * Resolves a reference string against a base URI string by the RFC's algorithm and parses the
 * result into an android Uri. Each string is split by one regex; the first of scheme, authority or
 * path present in the reference decides how much of the base is kept, and dot segments are removed
 * from any non-empty path the reference brings.
 */
package uriutil;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Reference resolution of RFC 3986, section 5.2.
public final class UriResolver {
    // groups: 1 "scheme:", 3 "//authority", 5 path, 6 "?query", 8 "#fragment" (RFC 3986, appendix B)
    private static final Pattern PARTS = Pattern.compile("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?");

    private UriResolver() {
    }

    public static Uri resolveToUri(String base, String reference) {
        return Uri.parse(resolve(base, reference));
    }

    private static String resolve(String base, String reference) {
        Matcher b = parts(base);
        Matcher r = parts(reference);
        StringBuilder target = new StringBuilder();
        if (r.group(1) != null) {
            return target.append(r.group(1)).append(part(r, 3)).append(removeDotSegments(r.group(5))).append(part(r, 6)).append(part(r, 8)).toString();
        }
        target.append(part(b, 1));
        if (r.group(3) != null) {
            // A network-path reference such as "//h/p" keeps only the base scheme.
            return target.append(r.group(3)).append(removeDotSegments(r.group(5))).append(part(r, 6)).append(part(r, 8)).toString();
        }
        target.append(part(b, 3));
        String path = r.group(5);
        if (path.isEmpty()) {
            target.append(b.group(5)).append(r.group(6) != null ? r.group(6) : part(b, 6));
        } else {
            if (!path.startsWith("/")) {
                // merge with the base path up to its last "/"
                String basePath = b.group(5);
                // A base with an authority but an empty path merges as "/" + path; otherwise base
                // "/x/y/z" with "../seg/1.m4s" gives "/x/y/../seg/1.m4s", which dot removal turns
                // into "/x/seg/1.m4s".
                path = (b.group(3) != null && basePath.isEmpty() ? "/" : basePath.substring(0, basePath.lastIndexOf('/') + 1)) + path;
            }
            target.append(removeDotSegments(path)).append(part(r, 6));
        }
        return target.append(part(r, 8)).toString();
    }

    private static Matcher parts(String uri) {
        Matcher matcher = PARTS.matcher(uri);
        // group() can only be read after a match attempt, so matches() runs first; every group in
        // the pattern is optional.
        matcher.matches();
        return matcher;
    }

    private static String part(Matcher matcher, int group) {
        String value = matcher.group(group);
        // Absent groups come back as null; mapping them to "" lets callers append them without
        // checks.
        return value == null ? "" : value;
    }

    private static String removeDotSegments(String path) {
        StringBuilder output = new StringBuilder();
        while (!path.isEmpty()) {
            if (path.startsWith("../") || path.startsWith("./")) {
                path = path.substring(path.indexOf('/') + 1);
            } else if (path.startsWith("/./") || path.equals("/.")) {
                path = "/" + path.substring(Math.min(3, path.length()));
            } else if (path.startsWith("/../") || path.equals("/..")) {
                path = "/" + path.substring(Math.min(4, path.length()));
                // Truncates output at its last "/", dropping one segment: "/x/y" becomes "/x";
                // with no "/" left, output is cleared.
                output.setLength(Math.max(output.lastIndexOf("/"), 0));
            } else if (path.equals(".") || path.equals("..")) {
                path = "";
            } else {
                // Searching from index 1 keeps a segment's own leading "/" with it, so
                // "/seg/1.m4s" moves "/seg" to output first.
                int end = path.indexOf('/', 1);
                end = end < 0 ? path.length() : end;
                output.append(path, 0, end);
                path = path.substring(end);
            }
        }
        return output.toString();
    }
}
