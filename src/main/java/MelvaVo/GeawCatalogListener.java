package MelvaVo;

/**
 * Told when the GE AW tool catalog changed state (became ready, or its sessions changed).
 */
interface GeawCatalogListener {

    void catalogChanged();
}
