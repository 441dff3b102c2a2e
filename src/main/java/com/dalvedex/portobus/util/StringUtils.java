/*
 * Turns terse route and stop names into readable display text. formatRoute splits a string of the
 * form "line - A-B" with LINE_ROUTE_PATTERN and joins the formatted ends A and B with " - ".
 * formatDestination trims a name, lowercases each character that is not first and not after a
 * space, hyphen or period, and passes the result to prettifyStopName. prettifyStopName swaps it
 * for a full name when its lowercase form is a key of stopNameMappings. The map and the pattern
 * are static and built once, so every call shares them and none changes them.
 */
package com.dalvedex.portobus.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.helper.StringUtil;

/**
 * String utility class used to prettify route and stop names
 *
 */
public class StringUtils {

    public static String formatRoute(String route) {
        // Blank input, including null as jsoup's StringUtil.isBlank treats it, yields an empty
        // string before the matcher is reached.
        if (StringUtil.isBlank(route)) {
            return "";
        }

        // matches() needs the whole string to fit the pattern, so a name such as "CAMPANHA", with
        // no " - " followed later by a hyphen, is returned untouched.
        Matcher lineRouteMatcher = LINE_ROUTE_PATTERN.matcher(route);
        if (!lineRouteMatcher.matches() || lineRouteMatcher.groupCount() < 2) {
            return route;
        }

        // Group 1, the text before " - ", is dropped, and group 2 runs greedily up to the last
        // hyphen. Example: "205 - CAST. QUEIJO-CAMPANHA" gives "CAST. QUEIJO" and "CAMPANHA",
        // which are formatted to "Castelo do Queijo - Campanha".
        return String.format("%s - %s", formatDestination(lineRouteMatcher.group(2)), formatDestination(lineRouteMatcher.group(3)));
    }

    public static String formatDestination(String route) {
        if (StringUtil.isBlank(route)) {
            return "";
        }

        // Trimming first means a leading space cannot become the kept first character, and the
        // lookup key carries no outer whitespace.
        String trimmedRoute = route.trim();
        StringBuilder normalizedRoute = new StringBuilder();

        // Keeps the first character and those after a token, lowercases the rest
        for (int i = 0; i < trimmedRoute.length(); i++) {
            // Example: "CAST. QUEIJO" becomes "Cast. Queijo" because Q follows a space.
            // Character.toLowerCase leaves the period and the space themselves unchanged.
            if(i > 0 && TOKENS.indexOf(trimmedRoute.charAt(i-1)) < 0) {
                normalizedRoute.append(Character.toLowerCase(trimmedRoute.charAt(i)));
            } else {
                normalizedRoute.append(trimmedRoute.charAt(i));
            }
        }

        return prettifyStopName(normalizedRoute.toString());
    }

    private static String prettifyStopName(String stopName) {
        // All keys are lowercase, so the lookup ignores case; names without an entry keep the
        // casing built by formatDestination.
        String lowercase = stopName.toLowerCase();

        if (stopNameMappings.containsKey(lowercase)) {
            return stopNameMappings.get(lowercase);
        }

        return stopName;
    }

    /**
     * Maps lowercased, abbreviated stop names to full display names. Several spellings, such as
     * "s. roque" and "s.roque", share one value because the lookup must match each spacing
     * exactly.
     */
    private static final Map<String, String> stopNameMappings;

    private static final Pattern LINE_ROUTE_PATTERN = Pattern.compile("(.*) - (.*)-(.*)");

    /**
     * A space, hyphen or period ends a word, so the character after it keeps its case.
     */
    private static final String TOKENS = " -.";

    static {
        // Filled once when the class loads; after that, prettifyStopName only reads the map.
        stopNameMappings = new HashMap<String, String>();
        stopNameMappings.put("cast. queijo", "Castelo do Queijo");
        stopNameMappings.put("castelo do queijo", "Castelo do Queijo");
        stopNameMappings.put("aldoar j. fr", "Aldoar Junta Freguesia");
        stopNameMappings.put("mat. praia", "Matosinhos Praia");
        stopNameMappings.put("rio tinto e.", "Rio Tinto Escola");
        stopNameMappings.put("matosinhos m", "Matosinhos Mercado");

        stopNameMappings.put("sta luzia", "Santa Luzia");
        stopNameMappings.put("sta. luzia", "Santa Luzia");
        stopNameMappings.put("valongo cont", "Valongo - Continente");
        stopNameMappings.put("h.s.jo\u00e3o urg", "Hospital S\u00e3o Jo\u00e3o (urg\u00eancia)");
        stopNameMappings.put("h.s.jo\u00e3o met", "Hospital S\u00e3o Jo\u00e3o (metro)");
        stopNameMappings.put("h.s.jo\u00e3o cir", "Hospital S\u00e3o Jo\u00e3o (circunvala\u00e7\u00e3o)");
        stopNameMappings.put("hosp.s.jo\u00e3o", "Hospital S\u00e3o Jo\u00e3o");
        stopNameMappings.put("hospital de s.jo\u00e3o", "Hospital S\u00e3o Jo\u00e3o");
        stopNameMappings.put("c.m\u00fasica-met", "Casa da M\u00fasica (metro)");
        stopNameMappings.put("c.m\u00fasica met", "Casa da M\u00fasica (metro)");

        stopNameMappings.put("le\u00e7a palmeir", "Le\u00e7a da Palmeira");
        stopNameMappings.put("boav-b.suces", "Boavista Bom Sucesso");
        stopNameMappings.put("boavista (bom sucesso)", "Boavista Bom Sucesso");
        stopNameMappings.put("passeio aleg", "Passeio Alegre");
        stopNameMappings.put("norteshoppin", "Norteshopping");
        stopNameMappings.put("s. ov\u00eddio", "Santo Ov\u00eddio");
        stopNameMappings.put("sto. ov\u00eddio", "Santo Ov\u00eddio");
        stopNameMappings.put("valadares-es", "Valadares Escola");

        stopNameMappings.put("q.bela vista", "Quinta Bela Vista");
        stopNameMappings.put("qta das rosa", "Quinta das Rosas");
        stopNameMappings.put("lavadores pr", "Lavadores Praia");
        stopNameMappings.put("ermesinde-es", "Ermesinde Esta\u00e7\u00e3o");
        stopNameMappings.put("rio tinto-es", "Rio Tinto Esta\u00e7\u00e3o");
        stopNameMappings.put("valong est.", "Valongo Esta\u00e7\u00e3o");
        stopNameMappings.put("s.r.g.barros", "S\u00e3o Roque G. Barros");
        stopNameMappings.put("s. roque", "S\u00e3o Roque");
        stopNameMappings.put("s.roque", "S\u00e3o Roque");
        stopNameMappings.put("s.pedro cova", "S\u00e3o Pedro da Cova");


        stopNameMappings.put("lgo codiceir", "Largo da Codiceira");
        stopNameMappings.put("av. aliados", "Avenida dos Aliados");
        stopNameMappings.put("av.aliados", "Avenida dos Aliados");
        stopNameMappings.put("bolh\u00e3o-merca", "Bolh\u00e3o Mercado");
        stopNameMappings.put("br.sto.eug\u00e9n", "Bairro Santo Eug\u00e9nio");
        stopNameMappings.put("cp 24 agosto", "Campo 24 Agosto");
        stopNameMappings.put("boavista b.s", "Boavista Bom Sucesso");
        stopNameMappings.put("br.st.eug\u00e9ni", "Bairro de Santo Eug\u00e9nio");
        stopNameMappings.put("f\u00e2nzeres met", "F\u00e2nzeres Metro");
        stopNameMappings.put("mat. mercado", "Matosinhos Mercado");
        stopNameMappings.put("p.alegre", "Passeio Alegre");

        stopNameMappings.put("vilar para\u00eds", "Vilar do Para\u00edso");
        stopNameMappings.put("merc. foz", "Mercado da Foz");
        stopNameMappings.put("s\u00e1 da bandeir", "S\u00e1 da Bandeira");
        stopNameMappings.put("dami\u00e3o de gois", "Dami\u00e3o de G\u00f3is");
        stopNameMappings.put("constitui\u00e7", "Constitui\u00e7\u00e3o");
        stopNameMappings.put("pr. d. jo\u00e3o i", "Pra\u00e7a de D. Jo\u00e3o I");
        stopNameMappings.put("pr. filipa de lencastre", "Pra\u00e7a Filipe de Lencastre");
        stopNameMappings.put("guil. g. fernandes", "Guilherme Gomes Fernandes");
        stopNameMappings.put("hosp. st. ant\u00f3nio", "Hospital Santo Ant\u00f3nio");
        stopNameMappings.put("maia(barca)", "Maia (Barca)");
    }

}
