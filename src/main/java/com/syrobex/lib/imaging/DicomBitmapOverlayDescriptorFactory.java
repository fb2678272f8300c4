/*
 * Checks each overlay group of the object and turns every group that has rows, columns and byte
 * data into a descriptor for the requested frame. A group that lacks any of these, or whose frames
 * do not cover the requested frame, is skipped. The descriptor's bit offset points into the
 * group's data at the start of the chosen overlay frame.
 */
package com.syrobex.lib.imaging;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the overlay planes (groups 6000..601E) of a DICOM object that apply to one frame.
 */
public final class DicomBitmapOverlayDescriptorFactory {
    private DicomBitmapOverlayDescriptorFactory() {
    }

    public static List<BitmapOverlayDescriptor> createDescriptorList(DicomObject dicomObject, int frameIndex) throws DicomException {
        List<BitmapOverlayDescriptor> result = new ArrayList<BitmapOverlayDescriptor>();
        for (int group = 0x6000; group <= 0x601E; group += 2) {
            int[] rows = DisplayShutter.intArray(dicomObject.get_ge(group, 0x0010));
            int[] columns = DisplayShutter.intArray(dicomObject.get_ge(group, 0x0011));
            Object data = dicomObject.get_ge(group, 0x3000);
            if (rows == null || columns == null || !(data instanceof byte[])) {
                continue;
            }
            int[] frames = DisplayShutter.intArray(dicomObject.get_ge(group, 0x0015));
            int[] firstFrame = DisplayShutter.intArray(dicomObject.get_ge(group, 0x0051));
            int numberOfFrames = frames == null ? 1 : frames[0];
            int origin = firstFrame == null ? 1 : firstFrame[0];
            // frameIndex is 0-based and origin is 1-based: with origin 3 and frameIndex 4,
            // overlayFrame is 2, the overlay's third frame.
            int overlayFrame = frameIndex + 1 - origin;
            if (overlayFrame < 0 || overlayFrame >= numberOfFrames) {
                // When the group gives no frame count, the overlay counts as single-frame and its
                // one frame is used for every image frame.
                if (numberOfFrames != 1 || frames != null) {
                    continue;
                }
                overlayFrame = 0;
            }
            int[] position = DisplayShutter.intArray(DisplayShutter.values(dicomObject, group, 0x0050));
            Object type = dicomObject.get_ge(group, 0x0040);
            result.add(new BitmapOverlayDescriptor(group, rows[0], columns[0],
                    position != null && position.length > 0 ? position[0] : 1,
                    position != null && position.length > 1 ? position[1] : 1,
                    type == null ? "G" : type.toString().trim(), (byte[]) data, overlayFrame * rows[0] * columns[0]));
        }
        return result;
    }
}
