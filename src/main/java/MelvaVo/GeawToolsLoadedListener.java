package MelvaVo;

/**
 * Told once the GE AW tool list has been loaded.
 */
interface GeawToolsLoadedListener {

    void toolsLoaded();
}
