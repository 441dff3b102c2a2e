/*
 * Gets the values needed to ask for a stop's schedule from the site at
 * ServiceLocator.getStcpUrl(): an endpoint path and parameter name read from a script file, plus a
 * token scraped from the stop's schedule page. getAuthToken drives the flow. When no pair is
 * cached, it first downloads sig.adapter.js through discoverParamName and parses it with
 * extractParamNameFromResponse. fetchParamValue then loads the page and passes url, key and token
 * to the handler. The pair is cached in paramName and cleared when the page fetch fails or yields
 * no token, so the next call runs discovery again. Both requests are enqueued, so results arrive
 * on OkHttp callback threads.
 */
package com.dalvedex.portobus.service;

import android.util.Pair;

import com.dalvedex.portobus.di.ServiceLocator;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class StcpAuthTask {
    private final OkHttpClient httpClient;
    private final Pattern extractParamNamePattern;
    private final Pattern extractUrlPattern;
    /**
     * Cached endpoint path (first) and token parameter name (second); null until discovery
     * succeeds and set back to null after a failed lookup.
     */
    private Pair<String, String> paramName;

    public StcpAuthTask(OkHttpClient httpClient) {
        paramName = null;
        // Needs a whole line containing a brace-enclosed object; group 3 is the object's content
        // without braces, e.g. for makeCall("/a/soapclient.php", {codigo: c, tok: t}) group 3 is
        // "codigo: c, tok: t".
        extractParamNamePattern = Pattern.compile("(.*)(\\{(.+:.*),?\\})(.*)");
        // Captures the first quoted argument of a makeCall(" call; that text becomes the endpoint
        // path.
        extractUrlPattern = Pattern.compile("makeCall\\(\"([^\"]+)\"");
        this.httpClient = httpClient;
    }

    protected void getAuthToken(final String code, final String line, final StcpAuthTokenHandler handler) {
        // Read once into a local, so this call keeps using the same pair even if a callback resets
        // the field meanwhile.
        final Pair<String, String> cached = this.paramName;
        if (cached == null) {
            this.discoverParamName(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.failure(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Stored even when null, so a failed parse caches nothing and the next call
                    // tries discovery again.
                    Pair<String, String> found = extractParamNameFromResponse(response.body().string());
                    paramName = found;
                    if (found != null) {
                        fetchParamValue(code, line, found, handler);
                    } else {
                        handler.failure(new RuntimeException("Failed to find param name"));
                    }
                }
            });
        } else {
            this.fetchParamValue(code, line, cached, handler);
        }
    }

    /**
     * The pair is handed in, so a lookup that fails meanwhile and clears paramName leaves this
     * request its own.
     */
    private void fetchParamValue(final String code, final String line, final Pair<String, String> pair, final StcpAuthTokenHandler handler) {
        // Loads the stop's schedule page using only the stop code in the query; the token is read
        // from an inline script on that page.
        Request request = new Request.Builder()
                .url(String.format("%s/pt/viajar/horarios/?paragem=%s&t=smsbus", ServiceLocator.getStcpUrl(), code))
                .build();

        FirebasePerfOkHttpClient.enqueue(httpClient
                .newCall(request),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        paramName = null;
                        handler.failure(new RuntimeException("Couldn't find token.", e));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Document document = Jsoup.parse(response.body().string());
                        boolean found = false;
                        Iterator<Element> elements = document.select("script").iterator();

                        while (elements.hasNext()) {
                            Element script = elements.next();
                            if (script.html().contains("getParagemInfo")) {
                                // The call must split into exactly three comma-separated parts,
                                // and the third is the token, e.g. getParagemInfo('a', 'b',
                                // 'xyz'); gives "xyz" once quotes, ')' and ';' are stripped.
                                // Scripts with a different comma count are skipped and the search
                                // continues.
                                String[] scriptSplit = script.html().split(",");
                                if (scriptSplit.length == 3) {
                                    String authToken = scriptSplit[2]
                                            .replace("'", "")
                                            .replace(")", "")
                                            .replace(";", "")
                                            .trim();
                                    handler.success(pair.first, pair.second, authToken);
                                    found = true;
                                    break;
                                }
                            }
                        }

                        // With no token found, the handler still gets success with the relative
                        // path, a null key and an empty token, and the cached pair is dropped.
                        if (!found) {
                            paramName = null;
                            handler.success("itinerarium/soapclient.php", null, "");
                        }
                    }
                });
    }

    private void discoverParamName(Callback listener) {
        Request request = new Request.Builder()
                .url(ServiceLocator.getStcpUrl() + "/temas/stcp/js/sig.adapter.js")
                .build();

        FirebasePerfOkHttpClient.enqueue(httpClient
                .newCall(request), listener);
    }

    private Pair<String, String> extractParamNameFromResponse(String htmlBody) {
        // Only the first line mentioning soapclient is examined. With none, the empty string keeps
        // the default url and fails the parameter match, so null is returned.
        String[] lines = htmlBody.split(System.lineSeparator());
        String searchString = Arrays.stream(lines)
                .filter(line -> line.contains("soapclient"))
                .findFirst()
                .orElse("");

        // First group is URL, if not found go default
        String url = "/itinerarium/soapclient.php";
        Matcher m = extractUrlPattern.matcher(searchString);
        if (m.find()) {
            url = m.group(1).trim();
        }

        // The parameter object is captured in group 3
        Matcher matcher = extractParamNamePattern.matcher(searchString);
        // matches() needs the whole line to fit; because group 1 is greedy, the last
        // brace-enclosed object on the line is the one captured.
        if (matcher.matches() && matcher.groupCount() == 4) {

            // Split the 3rd group by comma and pick the last one, in which our data is, split by : and pick 0
            String[] params = matcher.group(3).split(",");
            if (params.length > 0) {
                // The key of the last key:value entry is the token's parameter name, e.g. " tok:
                // t" gives "tok".
                String[] items = params[params.length - 1].split(":");

                if (items.length > 0) {
                    return Pair.create(url, items[0].trim());
                }
            }
        }

        return null;
    }

    /**
     * Receives the endpoint path, parameter name and token, or the error that stopped the lookup.
     */
    public interface StcpAuthTokenHandler {
        void success(String url, String key, String authToken);

        void failure(Exception ex);
    }
}
