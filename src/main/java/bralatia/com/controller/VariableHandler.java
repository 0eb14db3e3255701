/*
 * A single static slot that holds one ModelDaftarRekening shared across the app; it stays null
 * until some code assigns it.
 */
package bralatia.com.controller;

import bralatia.com.model.ModelDaftarRekening;

public class VariableHandler {

    public static ModelDaftarRekening modelDaftarRekening;

}
