/*
 * Value type for one mammography view: a required laterality, a view code and a set of modifier
 * codes. Both factories end in the package-private constructor, which stores modifiers through
 * CollectionUtilities.finalSet. equals and hashCode use all three fields. matchGeneratedViews
 * relaxes only the modifier comparison, for matching generated views against real ones. toString
 * delegates to MammographyViewUtils.
 */
package com.syrobex.datamodels.dicom.mammography;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.ImageLaterality;

import java.util.Set;

public class MammographyView
{
    private final ImageLaterality mLaterality;
    private final MammographyViewCode mViewCode;
    private final Set<MammographyViewCode> mModifiers;

    /**
     * The varargs array becomes a set before delegating, so calling this with no modifiers gives
     * an empty modifier set.
     */
    public static MammographyView create(ImageLaterality laterality, MammographyViewCode viewCode,
                                              MammographyViewCode... modifiers){
        return create(laterality, viewCode, CollectionUtilities.finalSet(modifiers));
    }

    public static MammographyView create(ImageLaterality laterality, MammographyViewCode viewCode,
                                              Set<MammographyViewCode> modifiers){
        return new MammographyView(laterality, viewCode, modifiers);
    }


    /**
     * Only laterality is checked for null, so a null view code is accepted; equals, hashCode and
     * matchGeneratedViews each treat a null view code as its own value.
     */
    MammographyView(ImageLaterality laterality, MammographyViewCode viewCode, Set<MammographyViewCode> modifiers){
        if (laterality == null) {
            throw new NullPointerException("Image laterality cannot be null");
        }
        mViewCode = viewCode;
        mModifiers = CollectionUtilities.finalSet(modifiers);
        mLaterality = laterality;
    }

    public MammographyViewCode getViewCode(){
        return mViewCode;
    }

    public Set<MammographyViewCode> getModifiers(){
        return mModifiers;
    }

    public ImageLaterality getLaterality(){
        return mLaterality;
    }


    @Override
    public String toString() {
        return MammographyViewUtils.getUiString(this);
    }

    /**
     * True only when all three conditions hold; for example, laterality Any with code ANY but a
     * GEN modifier returns false.
     */
    public boolean isAny(){
        return ImageLaterality.Any.equals(getLaterality()) &&
            MammographyViewCode.ANY.equals(getViewCode()) &&
            getModifiers().isEmpty();
    }

    @Override
    public int hashCode() {
        // The same three fields that equals compares are combined here, so equal views hash
        // equally; a null field adds 0.
        final int prime = 31;
        int result = 1;
        result = (prime * result)
            + ((mLaterality == null) ? 0 : mLaterality.hashCode());
        result = (prime * result)
            + ((mModifiers == null) ? 0 : mModifiers.hashCode());
        result = (prime * result)
            + ((mViewCode == null) ? 0 : mViewCode.hashCode());
        return result;
    }

    /**
     * For per-image views, compares all signficant fields except the modifiers, which are handled as a special case. This
     * is for when generated image views are compared to real ImageViews.
     */
    public boolean matchGeneratedViews(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The exact class check means an instance of a subclass never matches, in this method or
        // in equals.
        if (getClass() != obj.getClass()) {
            return false;
        }
        MammographyView other = (MammographyView)obj;
        if (mLaterality == null) {
            if (other.mLaterality != null) {
                return false;
            }
        }
        else if (!mLaterality.equals(other.mLaterality)) {
            return false;
        }
        if (mViewCode == null) {
            if (other.mViewCode != null) {
                return false;
            }
        }
        else if (!mViewCode.equals(other.mViewCode)) {
            return false;
        }
        // Special case for the modifiers.
        if ((mModifiers == null) || mModifiers.isEmpty()) {
            if ((other.mModifiers == null) || other.mModifiers.isEmpty()) {
                return true;
            }
            else {
                return other.mModifiers.contains(MammographyViewCode.GEN);
            }
        }
        else {
            if (!mModifiers.equals(other.mModifiers)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        MammographyView other = (MammographyView)obj;
        if (mLaterality == null) {
            if (other.mLaterality != null) {
                return false;
            }
        }
        else if (!mLaterality.equals(other.mLaterality)) {
            return false;
        }
        if (mModifiers == null) {
            if (other.mModifiers != null) {
                return false;
            }
        }
        else if (!mModifiers.equals(other.mModifiers)) {
            return false;
        }
        if (mViewCode == null) {
            if (other.mViewCode != null) {
                return false;
            }
        }
        else if (!mViewCode.equals(other.mViewCode)) {
            return false;
        }
        return true;
    }

}
