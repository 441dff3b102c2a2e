/*
 * Maps raw line and stop descriptions to readable names through a fixed lookup table built once
 * when the class loads. The list form of translate rewrites each LineDetails description in place.
 * A table hit on the uppercased text replaces the description; otherwise formatStopDescription
 * strips the leading route code and evens out the spacing around dashes. The single-string form
 * only does an exact-case table lookup and falls back to its input. Both read the same static map,
 * which nothing in this class changes after initialisation.
 */
package com.dalvedex.portobus.util;

import com.dalvedex.portobus.model.LineDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Translator {

    /**
     * Keys are raw descriptions, mostly "code - ENDPOINTS" route labels plus a few clipped stop
     * names, and values are display names. Several keys share one value, such as the 505 and 506
     * entries or the 700 and 700_V94 entries.
     */
    private static Map<String, String> translations;

    static {
        // Filled once in this static block before either translate method can run. Lookups are
        // exact HashMap string matches, so accents, punctuation and case must all agree.
        translations = new HashMap<String, String>();
        translations.put("200 - BOLHÃO-CAST. QUEIJO", "Bolhão - Castelo do Queijo");
        translations.put("201 - ALIADOS-VISO", "Aliados - Viso");
        translations.put("202 - ALIADOS-PASSEIO ALEGRE (VIA AV. BESSA)", "Aliados - Passeio Alegre (Via Avenida Bessa)");
        translations.put("203 - MARQUÊS - CAST.QUEIJO", "Marquês - Castelo do Queijo");
        translations.put("204 - HOSPITAL DE S.JOÃO - FOZ", "Hospital São João - Foz");
        translations.put("205 - CAMPANHÃ-CASTELO DO QUEIJO", "Campanhã - Castelo do Queijo");
        translations.put("206 - CAMPANHÃ-VISO", "Campanhã - Viso");
        translations.put("207 - CAMPANHÃ-MERCADO DA FOZ", "Campanhã - Mercado da Foz");
        translations.put("208 - ALIADOS-ALDOAR", "Aliados - Aldoar");
        translations.put("209 - PASTELEIRA-PRELADA", "Pasteleira - Prelada");
        translations.put("300 - CIRCULAR HOSPITAL DE S.JOÃO-ALIADOS", "Circular Hospital São João - Aliados");
        translations.put("301 - CIRCULAR HOSPITAL S.JOÃO-SÁ DA BANDEIRA", "Circular Hospital São João - Sá da Bandeira");
        translations.put("302 - CIRCULAR ALIADOS-DAMIÃO DE GOIS", "Circular Aliados - Damião de Góis");
        translations.put("303 - CIRCULAR PRAÇA DA LIBERDADE-CONSTITUIÇÃO", "Circular Praça da Liberdade - Constituição");
        translations.put("304 - TRINDADE-STA. LUZIA", "Trindade - Santa Lúzia");
        translations.put("305 - CORDOARIA-HOSPITAL DE S.JOÃO", "Cordoaria - Hospital São João");
        translations.put("400 - ALIADOS-AZEVEDO (CAMPANHÃ)", "Aliados - Azevedo (Campanhã)");
        translations.put("401 - BOLHÃO-S.ROQUE", "Bolhão - São Roque");
        translations.put("402 - BOAVISTA - S.ROQUE", "Boavista - São Roque");
        translations.put("500 - PRAÇA LIBERDADE-MATOSINHOS (MERCADO)", "Praça da Liberdade - Matosinhos (Mercado)");
        translations.put("501 - ALIADOS-MATOSINHOS (PRAIA)", "Aliados - Matosinhos (Praia)");
        translations.put("502 - BOLHÃO-MATOSINHOS (MERCADO)", "Bolhão - Matosinhos (Mercado)");
        translations.put("503 - BOAVISTA - GATÕES", "Boavista - Gatões");
        translations.put("504 - BOAVISTA - NORTESHOPPING", "Boavista - Norteshopping");
        translations.put("505 - HOSPITAL S. JOÃO-MATOSINHOS (MERCADO)", "Hospital São João - Matosinhos (Mercado)");
        translations.put("506 - HOSPITAL S.JOÃO-MATOSINHOS (MERCADO)", "Hospital São João - Matosinhos (Mercado)");
        translations.put("507 - CORDOARIA-LEÇA DA PALMEIRA", "Cordoaria - Leça da Palmeira");
        translations.put("508 - BOAVISTA - CABO DO MUNDO", "Boavista - Cabo do Mundo");
        translations.put("600 - ALIADOS-MAIA(BARCA)", "Aliados - Maia (Barca)");
        translations.put("601 - CORDOARIA-AEROPORTO", "Cordoaria - Aeroporto");
        translations.put("602 - CORDOARIA-AEROPORTO (VIA PADRÃO MOREIRA)", "Cordoaria - Aeroporto (Via Padrão Moreira)");
        translations.put("603 - MARQUÊS-MAIA", "Marquês - Maia");
        translations.put("604 - HOSPITAL S.JOÃO-AEROPORTO(VIA CRESTINS)", "Hospital São João - Aeroporto (Via Crestins)");
        translations.put("700 - BOLHÃO - CAMPO", "Bolhão - Campo");
        translations.put("700_V94 - BOLHÃO-CAMPO", "Bolhão - Campo");
        translations.put("701 - BOLHÃO-CODICEIRA", "Bolhão - Codiceira");
        translations.put("702 - BOLHÃO-TRAVAGEM", "Bolhão - Travagem");
        translations.put("703 - CORDOARIA-SONHOS", "Cordoaria - Sonhos");
        translations.put("704 - BOAVISTA - CODICEIRA", "Boavista - Codiceira");
        translations.put("705 - HOSPITAL S. JOÃO-VALONGO (CONTINENTE)", "Hospital São João - Valongo (Continente)");
        translations.put("706 - H.S.JOÃO - ERMESINDE(EST)VIA MTE PENEDO", "Hospital São João - Ermesinde (Via Monte Penedo)");
        translations.put("707 - H.S.JOÃO-ERMESINDE(EST)VIA ARREGADAS", "Hospital São João - Ermesinde (Via Arregadas)");
        translations.put("800 - BOLHÃO-GONDOMAR", "Bolhão - Gondomar");
        translations.put("801 - CORDOARIA-S.PEDRO DA COVA", "Cordoaria - São Pedro da Cova");
        translations.put("803 - BOAVISTA-RIO TINTO(Esc. Sec.)", "Boavista - Rio Tinto (Escola Secundária)");
        translations.put("804 - HOSPITAL S.JOÃO-S.PEDRO DA COVA", "Hospital São João - São Pedro da Cova");
        translations.put("805 - MARQUÊS-RIO TINTO (ESTAÇÃO)", "Marquês - Rio Tinto (Estação)");
        translations.put("806 - MARQUÊS - AV.CARVALHA", "Marquês - Avenida Carvalha");
        translations.put("900 - TRINDADE-STO. OVÍDIO", "Trindade - Santo Ovídio");
        translations.put("901 - TRINDADE-VALADARES", "Trindade - Valadares");
        translations.put("902 - BOAVISTA - LAVADORES", "Boavista - Lavadores");
        translations.put("903 - BOAVISTA - LABORIM / QTA. DAS ROSAS", "Boavista - Laborim/Quinta das Rosas");
        translations.put("904 - BOLHÃO-COIMBRÕES", "Bolhão - Coimbrões");
        translations.put("905 - BOLHÃO-MONTE DA VIRGEM", "Bolhão - Monte da Virgem");
        translations.put("906 - TRINDADE-MADALENA", "Trindade - Madalena");
        translations.put("907 - BOAVISTA-VILA D''ESTE", "Boavista - Vila D'Este");
        translations.put("ZR - ALFÂNDEGA-AREIAS", "Alfândega - Areias");
        translations.put("ZM - CORDOARIA-BOM SUCESSO", "Cordoaria - Bom Sucesso");
        translations.put("ZF - VALADARES (ESTAÇÃO)-FRANCELOS", "Valadares (Estação) - Francelos");
        translations.put("1 - INFANTE-PASSEIO ALEGRE", "Infante - Passeio Alegre");
        translations.put("18 - CIRCULAR MASSARELOS-CARMO", "Circular Massarelos - Carmo");
        translations.put("22 - CIRCULAR CARMO-BATALHA", "Circular Carmo - Batalha");
        translations.put("1M - AV.ALIADOS - MATOSINHOS (F.LUMINOSA)", "Avenida dos Aliados - Matosinhos (Fonte Luminosa)");
        translations.put("3M - AV.ALIADOS - AEROPORTO", "Avenida dos Aliados - Aeroporto");
        translations.put("4M - AV.ALIADOS - MAIA (CÂMARA)", "Avenida dos Aliados - Maia (Câmara)");
        translations.put("5M - AV.ALIADOS - ERMESINDE (ESTAÇÃO)", "Avenida dos Aliados - Ermesinde (Estação)");
        translations.put("7M - AV.ALIADOS - VALONGO", "Avenida dos Aliados - Valongo");
        translations.put("8M - AV.ALIADOS - S.PEDRO DA COVA", "Avenida dos Aliados - São Pedro da Cova");
        translations.put("9M - ROTUNDA AEP - GONDOMAR (VIA H. S. João)", "Rotunda AEP - Gondomar (Via Hospital São João)");
        translations.put("10M - AV.ALIADOS - VILA D''ESTE", "Avenida dos Aliados - Vila D'Este");
        translations.put("11M - HOSP. S. JOÃO - COIMBRÕES", "Hospital São João - Coimbrões");
        translations.put("12M - AV.ALIADOS - STO.OVÍDIO", "Avenida dos Aliados - Santo Ovídio");
        translations.put("13M - AV.ALIADOS - MATOSINHOS (MERCADO)", "Avenida dos Aliados - Matosinhos (Mercado)");
        translations.put("Lid. Hospita", "Lidador Hospital");
        translations.put("Campo 24 Ago", "Campo 24 Agosto");
        translations.put("S.Roque", "São Roque");
        translations.put("Ermesinde Fo", "Ermesinde Fórum");
        translations.put("Valongo Est.", "Valongo Estrada");
    }

    /**
     * Mutates every element of the given list and returns that same list, so any caller holding
     * the list sees the new descriptions. An empty list comes back untouched, and a null
     * description makes toUpperCase throw.
     */
    public static List<LineDetails> translate(List<LineDetails> lineDetails) {

        for (LineDetails obj : lineDetails) {
            // The description is uppercased before the lookup, so only keys written entirely in
            // capitals can match here. For example, "201 - aliados-viso" becomes "201 -
            // ALIADOS-VISO" and is replaced with "Aliados - Viso".
            if (translations.containsKey(obj.getDescription().toUpperCase())) {
                obj.setDescription(translations.get(obj.getDescription().toUpperCase()));
            } else {
                // Descriptions not in the table are still reshaped rather than left raw.
                obj.setDescription(formatStopDescription(obj.getDescription()));
            }
        }

        return lineDetails;
    }

    /**
     * Unlike the list version, this looks up the string exactly as given, so mixed-case keys such
     * as "S.Roque" can match. A miss returns the input unchanged, with no formatting. A null
     * argument is returned as null, since containsKey(null) is false for this map.
     */
    public static String translate(String stopDescription) {
        if (translations.containsKey(stopDescription))
            return translations.get(stopDescription);
        else
            return stopDescription;
    }

    // Drops the text up to the first dash and puts spaces around every remaining dash.
    private static String formatStopDescription(String description) {
        // Only a dash after position 0 counts as the end of a route code; with no dash, or one at
        // the very start, the whole text is kept. For "210 - FOO-BAR" the dash is at index 4, so
        // the remainder is " FOO-BAR".
        int position = description.indexOf("-");
        if (position > 0)
            description = description.substring(position + 1);

        // Collapsing " - " to "-" first stops dashes that already have spaces from gaining double
        // spaces, and trim drops the space left after the cut. " FOO-BAR" becomes " FOO - BAR" and
        // then "FOO - BAR". " B - C" goes to " B-C", then " B - C", then "B - C".
        return description.replace(" - ", "-").replace("-", " - ").trim();
    }


}
