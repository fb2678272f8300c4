/*
 * Maps a data source to the DicomDirExporter that serves it.
 */
package MelvaVo;

interface DicomDirProvider {
    com.syrobex.viewer.export.dicomdir.DicomDirExporter get(com.syrobex.viewer.datasource.DataSource dataSource);
}
