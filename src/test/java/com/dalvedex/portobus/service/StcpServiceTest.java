/*
 * StcpAuthTask first reads the adapter script to find the schedule path and the token field name,
 * then reads a stop's timetable page for the token, and it keeps the discovered pair between
 * calls. StcpService shares the same client, so its calls reach the same pages, and the tests
 * check which exception each answer maps to. Callbacks complete futures, so each test can wait for
 * a result before asserting.
 */
package com.dalvedex.portobus.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dalvedex.portobus.StandIn;
import com.dalvedex.portobus.dal.StcpApi;
import com.dalvedex.portobus.exception.NoNetworkConnectionException;
import com.dalvedex.portobus.exception.ServiceDownException;
import com.dalvedex.portobus.exception.WrongStopCodeException;
import com.dalvedex.portobus.listeners.RemoteDataHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * StcpAuthTask and StcpService against pages that the test sets per path: an interceptor answers
 * every request, so nothing leaves the JVM. A missing page fails the request; a page "503" or
 * "timeout" answers so.
 */
@RunWith(RobolectricTestRunner.class)
public class StcpServiceTest {
    private static final String SCRIPT = "/temas/stcp/js/sig.adapter.js";
    private static final String TOKEN_PAGE = "/pt/viajar/horarios/";
    private final Map<String, String> pages = new HashMap<>();
    /**
     * Paths in the order the interceptor saw them, synchronized because requests run on other
     * threads. Counting script fetches here shows whether discovery ran again.
     */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    /** Holds the token request of stop SLOW back until it is counted down. */
    private final CountDownLatch slow = new CountDownLatch(1);
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
        // The request is held before its path is recorded; if the latch is never counted down, the
        // wait ends after 10 seconds and the request goes on.
        if ("SLOW".equals(chain.request().url().queryParameter("paragem"))) {
            try {
                slow.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        String path = chain.request().url().encodedPath();
        asked.add(path);
        String page = pages.get(path);
        // A missing page throws an IOException and "timeout" throws a SocketTimeoutException.
        // "503" answers with that status and any other page with 200, with the text as the body.
        if (page == null || page.equals("timeout")) {
            throw page == null ? new IOException("no page") : new SocketTimeoutException();
        }
        return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                .code(page.equals("503") ? 503 : 200).message("-").body(ResponseBody.create(MediaType.get("text/html"), page)).build();
    }).build();
    private final StcpAuthTask authTask = new StcpAuthTask(client);
    private final StcpService service = new StcpService(new Retrofit.Builder().baseUrl("http://stcp.test").client(client)
            .addConverterFactory(GsonConverterFactory.create()).build().create(StcpApi.class), authTask);

    private Object token() throws Exception {
        return token("BLM1").get(10, TimeUnit.SECONDS);
    }

    /**
     * Completes with {url, key, token} on success or with the exception itself, so the result's
     * type tells the two outcomes apart.
     */
    private CompletableFuture<Object> token(String code) {
        CompletableFuture<Object> result = new CompletableFuture<>();
        authTask.getAuthToken(code, "0", new StcpAuthTask.StcpAuthTokenHandler() {
            @Override
            public void success(String url, String key, String authToken) {
                result.complete(new String[]{url, key, authToken});
            }

            @Override
            public void failure(Exception ex) {
                result.complete(ex);
            }
        });
        return result;
    }

    private long scriptRequests() {
        return asked.stream().filter(SCRIPT::equals).count();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private Object answer(Consumer<RemoteDataHandler> request) {
        CompletableFuture<Object> result = new CompletableFuture<>();
        request.accept(new RemoteDataHandler() {
            @Override
            public void onSuccess(Object data) {
                result.complete(data);
            }

            @Override
            public void onFailure(Throwable throwable) {
                result.complete(throwable);
            }
        });
        StandIn.await(result::isDone);
        return result.getNow(null);
    }

    @Test
    public void theKeyIsTheLastEntryOfTheBracesAndTheTokenTheThirdArgument() throws Exception {
        pages.put(SCRIPT, "var a;\n  makeCall(\"/x/soapclient.php\", {codigo: c, linha: l, hk2: t});\n");
        pages.put(TOKEN_PAGE, "<script>getParagemInfo('BLM1', 0, 'tok9');</script>");
        // The path is makeCall's first argument, the key is the last name in its braces (hk2, not
        // codigo or linha), and the token is getParagemInfo's third argument.
        assertArrayEquals(new String[]{"/x/soapclient.php", "hk2", "tok9"}, (String[]) token());
        // The pair is kept: the next token needs no discovery.
        token();
        assertEquals(1, scriptRequests());

        // A failed token fetch clears the pair; a page without the token still succeeds, with the
        // fallback path, no key and no token, and clears it too.
        pages.remove(TOKEN_PAGE);
        // The interceptor's IOException reaches the handler as a plain RuntimeException.
        assertEquals(RuntimeException.class, token().getClass());
        pages.put(TOKEN_PAGE, "<script>other(1, 2, 3);</script>");
        assertArrayEquals(new String[]{"itinerarium/soapclient.php", null, ""}, (String[]) token());
        token();
        // The first call, the call after the failure and the call after the tokenless page each
        // fetch the script because the pair was cleared; only the second call reuses it.
        assertEquals(3, scriptRequests());
    }

    @Test
    public void aTokenFetchThatFailsMeanwhileLeavesAnOverlappingOneItsPair() throws Exception {
        pages.put(SCRIPT, "makeCall(\"/x/soapclient.php\", {k: v});");
        pages.put(TOKEN_PAGE, "<script>getParagemInfo('BLM1', 0, 'tok');</script>");
        token();
        // This call uses the cached pair, then its token request is held while the next call fails
        // and clears the cache. Once released, it must still finish with that pair.
        CompletableFuture<Object> overlapping = token("SLOW");
        pages.remove(TOKEN_PAGE);
        assertEquals(RuntimeException.class, token().getClass());
        pages.put(TOKEN_PAGE, "<script>getParagemInfo('SLOW', 0, 'tok2');</script>");
        slow.countDown();
        assertArrayEquals(new String[]{"/x/soapclient.php", "k", "tok2"}, (String[]) overlapping.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void withoutSoapclientDiscoveryFailsAndIsTriedAgainWithoutMakeCallThePathIsTheDefault() throws Exception {
        pages.put(SCRIPT, "call({k: v});");
        // When the script has no soapclient, discovery fails with this message, and the next call
        // fetches the script again.
        assertEquals("Failed to find param name", ((Exception) token()).getMessage());
        pages.put(SCRIPT, "call('soapclient', {k: v});");
        pages.put(TOKEN_PAGE, "<script>getParagemInfo('BLM1', 0, 'tok');</script>");
        // soapclient appears but makeCall doesn't, so the path falls back to
        // /itinerarium/soapclient.php while the key still comes from the braces.
        assertArrayEquals(new String[]{"/itinerarium/soapclient.php", "k", "tok"}, (String[]) token());
        assertEquals(2, scriptRequests());
    }

    @Test
    public void scheduleAnswersMapToTheirExceptions() {
        pages.put(SCRIPT, "makeCall(\"/soapclient.php\", {k: v});");
        pages.put(TOKEN_PAGE, "<script>getParagemInfo('BLM1', 0, 'tok');</script>");
        // Text asking for the SMSBUS code means a wrong stop code, a 503 means the service is
        // down, and a timeout means no network.
        pages.put("/soapclient.php", "utilize o codigo SMSBUS indicado na placa; 60 minutos");
        assertEquals(WrongStopCodeException.class, answer(h -> service.getStopSchedule(h, "BLM1", 0)).getClass());
        pages.put("/soapclient.php", "503");
        assertEquals(ServiceDownException.class, answer(h -> service.getStopSchedule(h, "BLM1", 0)).getClass());
        pages.put("/soapclient.php", "timeout");
        assertEquals(NoNetworkConnectionException.class, answer(h -> service.getStopSchedule(h, "BLM1", 0)).getClass());
    }

    @Test
    public void linesStopsAndTimetableAnswersMapToTheirExceptions() {
        pages.put("/pt/itinerarium/callservice.php", "503");
        assertEquals(ServiceDownException.class, answer(service::getLines).getClass());
        // A JSON null body gives a bare RuntimeException; an empty dir in the line-stops answer
        // gives WrongStopCodeException.
        pages.put("/pt/itinerarium/callservice.php", "null");
        assertEquals(RuntimeException.class, answer(service::getLines).getClass());
        pages.put("/pt/itinerarium/callservice.php", "{\"dir\": \"\", \"records\": []}");
        assertEquals(WrongStopCodeException.class, answer(h -> service.getLineStopsList(h, "999", "0")).getClass());
        pages.put("/xmlhttprequests/linhas/horarios_tab.php", "503");
        assertEquals(ServiceDownException.class, answer(h -> service.getOfflineSchedule(h, "200", "0")).getClass());
    }
}
