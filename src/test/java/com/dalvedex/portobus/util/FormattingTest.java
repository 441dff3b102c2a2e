/*
 * Pins the text the app shows for routes, destinations, addresses and stop names through
 * StringUtils, DataUtils and Translator, including blank, null and unmatched input.
 */
package com.dalvedex.portobus.util;

import static org.junit.Assert.assertEquals;

import com.dalvedex.portobus.dal.DataUtils;
import com.dalvedex.portobus.model.LineDetails;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FormattingTest {

    @Test
    public void formatRouteSplitsLineOriginAndDestinationOrLeavesOtherInputAlone() {
        // The line code and its separator are dropped, each side of the split is title-cased, and
        // CAST. QUEIJO is expanded.
        assertEquals("Bolhão - Castelo do Queijo", StringUtils.formatRoute("200 - BOLHÃO-CAST. QUEIJO"));
        // The split is at the last hyphen.
        assertEquals("Valadares (estação) - Francelos", StringUtils.formatRoute("ZF - VALADARES (ESTAÇÃO)-FRANCELOS"));
        // Input without a hyphen comes back untouched, spaces and all; blank input becomes empty.
        assertEquals(" Circular ", StringUtils.formatRoute(" Circular "));
        assertEquals("", StringUtils.formatRoute("  "));
    }

    @Test
    public void formatDestinationLowersAllButTheFirstAndAfterTokensThenMaps() {
        // The text is trimmed, then each word and each part after a hyphen or dot starts with a
        // capital; text already in lower case is kept as it is.
        assertEquals("Rua Do-Porto.Norte", StringUtils.formatDestination("  RUA DO-PORTO.NORTE "));
        assertEquals("rua do porto", StringUtils.formatDestination("rua do porto"));
        assertEquals("Avenida dos Aliados", StringUtils.formatDestination("AV. ALIADOS"));
        assertEquals("", StringUtils.formatDestination(null));
    }

    @Test
    public void dataUtilsFormatsAddressesAndDestinationsAndMapsStopNames() {
        // FormatAddress puts spaces around hyphens and after dots and shrinks runs of spaces to
        // one; II stays upper case.
        assertEquals("R. Do - Porto", DataUtils.FormatAddress("R.DO-PORTO"));
        assertEquals("Pr. D. João II", DataUtils.FormatAddress("PR.  D. JOÃO II"));
        assertEquals("Av. Da Boavista", DataUtils.ToLowerDestination("AV. DA BOAVISTA"));
        assertEquals("", DataUtils.ToLowerDestination(null));
        assertEquals("Casa Música (metro)", DataUtils.PrettyStopFormatter("C.MÚSICA-MET"));
        assertEquals("TRINDADE", DataUtils.PrettyStopFormatter("TRINDADE"));
    }

    @Test
    public void translatorLooksLinesUpUpperCasedAndFormatsTheRest() {
        List<LineDetails> lines = new ArrayList<>();
        for (String description : new String[]{"200 - Bolhão-Cast. Queijo", "210 - FOO-BAR", "-X"}) {
            LineDetails line = new LineDetails();
            line.setDescription(description);
            lines.add(line);
        }
        List<String> translated = new ArrayList<>();
        Translator.translate(lines).forEach(line -> translated.add(line.getDescription()));
        // The 200 entry finds its mapping despite mixed case, the others are only split at the
        // hyphen, and -X, with nothing before it, becomes "- X".
        assertEquals(Arrays.asList("Bolhão - Castelo do Queijo", "FOO - BAR", "- X"), translated);

        assertEquals("São Roque", Translator.translate("S.Roque"));
        // The single-string form maps S.Roque but leaves S.ROQUE alone.
        assertEquals("S.ROQUE", Translator.translate("S.ROQUE"));
    }
}
