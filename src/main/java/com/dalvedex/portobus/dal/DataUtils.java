package com.dalvedex.portobus.dal;

import com.dalvedex.portobus.model.LineStopDetails;
import com.dalvedex.portobus.model.StopSchedule;
import com.dalvedex.portobus.model.factory.StopScheduleFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Class with methods to support manipulation related to all of the data provided.
 *
 */
public class DataUtils {

    /**
     * Characters after which ToLowerDestination keeps the next character's case: space, dash and
     * dot.
     */
    private static final String TOKENS = " -.";

    /**
     * Methods used to prettify the data coming from the STCP API.
     * @param _details The List with the stops received via standard Retrofit2 callbacks.
     */
    public static List<LineStopDetails> LineStopDetailsPrettify(List<LineStopDetails> _details) {
        // Items are changed in place and the same list is returned. Every item needs a non-null
        // name and address.
        for (LineStopDetails item : _details) {
            item.setName(PrettyStopFormatter(item.getName()));
            item.setAddress(PrettyStopFormatter(item.getAddress()));
        }
        return _details;
    }

    /**
     * Parses the stop schedule page into its rows.
     * @param response The html of the stop schedule page.
     */
    public static ArrayList<StopSchedule> ParseStopScheduleDetailsResponse(String response) {
        return new ArrayList<>(StopScheduleFactory.from(response));
    }

    /**
     * Prettifies the destination of each schedule, as LineStopDetailsPrettify does for stops.
     * @param _schedules The schedules to prettify.
     */
    public static ArrayList<StopSchedule> StopSchedulePrettify(ArrayList<StopSchedule> _schedules) {
        ArrayList<StopSchedule> schedules = new ArrayList<>();
        for (StopSchedule item : _schedules) {
            schedules.add(new StopSchedule(item.getNumber(), PrettyStopFormatter(item.getDestination()), item.getEta(), item.getMinutesLeft()));
        }
        return schedules;
    }

    /**
     * Lowercases every character except the first one and those following a space, dash or dot.
     * @param str The string to convert.
     */
    public static String ToLowerDestination(String str) {
        // Null or empty input gives an empty string. For example, "AV. DA BOAVISTA" becomes "Av.
        // Da Boavista".
        if (str == null || str.length() == 0)
            return "";
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (i > 0 && TOKENS.indexOf(str.charAt(i-1)) < 0)
                ret.append(Character.toLowerCase(str.charAt(i)));
            else
                ret.append(str.charAt(i));
        }
        return ret.toString();
    }

    /**
     * Removes the first word of a schedule stop description.
     * @param _s The description to shorten.
     */
    private static String FormatScheduleStopDescription(String _s) {
        // Only a space after at least one character counts, so a leading space or no space returns
        // the input unchanged. For example, "123 Trindade" becomes "Trindade".
        int i = _s.indexOf(" ");
        if (i > 0) {
            _s = _s.substring(i + 1);
        }
        return _s;
    }


    /**
     * Format an address with capital letters to make it pretty.
     * @param addr The address to make pretty.
     */
    public static String FormatAddress(String addr) {
        // Dots and dashes get spaces around them and whitespace runs shrink to one space, so each
        // later word starts after a single space. For example, "R.DO-PORTO" becomes "R. Do -
        // Porto". addr must be non-null and hold a non-whitespace character.
        addr = addr.replace(".", ". ").replace("-", " - ").replaceAll("\\s+", " ").trim();
        StringBuilder sb = new StringBuilder();
        // The first character keeps its case; later letters are lowered unless they start a word.
        sb.append(addr.charAt(0));
        for (int i = 1; i < addr.length(); i++) {
            if (Character.isWhitespace(addr.charAt(i))) {
                // keep roman numerals such as "II" in capitals
                if (i < addr.length() - 2 && addr.charAt(i + 1) == 'I' && addr.charAt(i + 2) == 'I') {
                    sb.append(addr.charAt(i));
                    sb.append(addr.charAt(i + 1));
                    sb.append(addr.charAt(i + 2));
                    i += 2;
                } else {
                    sb.append(addr.charAt(i));
                    // After trim the last character is never whitespace, so ++i stays in range.
                    sb.append(Character.toUpperCase(addr.charAt(++i)));
                }
            } else
                sb.append(Character.toLowerCase(addr.charAt(i)));
        }
        return sb.toString();
    }


    /**
     * Maps abbreviated stop names to their full names.
     * @param name The name of the stop to map.
     */

    private static String PrettifyStopName(String name) {
        // Lookup is on the lowercased name; an unmatched name is returned with its original case.
        switch (name.toLowerCase()) {

            case "c.música-met":
                return "Casa Música (metro)";
            case "matosinhos m":
                return "Matosinhos Mercado";
            case "mat. praia":
                return "Matosinhos Praia";
            case "s. roque":
                return "São Roque";
            case "s.r.g.barros":
                return "São Roque G. Barros";
            case "q.bela vista":
                return "Quinta Bela Vista";
            case "boavista (bom sucesso)":
                return "Boavista Bom Sucesso";
            case "boav-b.suces":
                return "Boavista Bom Sucesso";
            case "norteshoppin":
                return "Norteshopping";
            case "lgo codiceir":
                return "Largo da Codiceira";
            case "leça palmeir":
                return "Leça da Palmeira";
            case "bolhão-merca":
                return "Bolhão Mercado";
            case "h.s.joão met":
                return "Hospital São João (metro)";
            case "h.s.joão cir":
                return "Hospital São João (circunvalação)";
            case "h.s.joão urg":
                return "Hospital São João (urgência)";
            case "av. aliados":
                return "Avenida dos Aliados";
            case "valong est.":
                return "Valongo Estação";
            case "valadares-es":
                return "Valadares Escola";
            case "rio tinto e.":
                return "Rio Tinto Escola";
            case "lavadores pr":
                return "Lavadores Praia";
            case "passeio aleg":
                return "Passeio Alegre";
            case "cast. queijo":
                return "Castelo do Queijo";
            case "s.pedro cova":
                return "São Pedro da Cova";
            case "valongo cont":
                return "Valongo - Continente";
            case "s. ovídio":
                return "Santo Ovídio";
            case "aldoar j. fr":
                return "Aldoar Junta Freguesia";
            case "br.sto.eugén":
                return "Bairro Santo Eugénio";
            case "ermesinde-es":
                return "Ermesinde Estação";
            case "rio tinto-es":
                return "Rio Tinto Estação";
            case "qta das rosa":
                return "Quinta das Rosas";
            case "sta luzia":
                return "Santa Luzia";

        }
        return name;
    }


    /**
     * Prettifies a stop, using a lookup table where needed.
     * @param _str The name of the stop to prettify.
     */
    public static String PrettyStopFormatter(String _str) {
        // Only the lookup table is applied here; names not in it pass through unchanged.
        return PrettifyStopName(_str);
    }


}
