/*
 * Adapts a dataset and its related datasets to the match engine's context. The constructor wraps
 * the main dataset and each related one in an Alm3ImageSetInspector, and keeps copies of the raw
 * inspectors and match terms. These copies are used to build a match function provider each time
 * one is requested.
 */
package Viewer.Layout.alm3;

import MelvaVo.DatasetInspector;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.alm3.matchengine.DicomMatchContext;
import com.syrobex.viewer.layout.alm3.matchengine.ImageSetInspector;
import com.syrobex.viewer.layout.alm3.matchengine.MatchFunctionProvider;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.stream.Collectors;

public final class Alm3DicomMatchContext implements DicomMatchContext {
	private final ImageSetInspector mInspector;
	private final Collection<ImageSetInspector> mContext;

	private final DatasetInspector mDatasetInspector;
	private final Collection<DatasetInspector> mDatasetInspectorContext;
	private final Collection<Alm3MatchTerm> mDatasetMatchTerms;

	public Alm3DicomMatchContext(
			final DatasetInspector datasetInspector,
			final Collection<DatasetInspector> datasetInspectorContext,
			final Collection<Alm3MatchTerm> datasetMatchTerms) {

		mDatasetInspector = Objects.requireNonNull(datasetInspector);
		// Copies are taken, so later changes to the caller's collections do not reach this
		// context.
		mDatasetInspectorContext = new ArrayList<>(Objects.requireNonNull(datasetInspectorContext));
		mDatasetMatchTerms = new ArrayList<>(Objects.requireNonNull(datasetMatchTerms));

		mInspector = new Alm3ImageSetInspector(datasetInspector);
		mContext = datasetInspectorContext.stream() //
				.map(contextInspector -> new Alm3ImageSetInspector(contextInspector)) //
				.collect(Collectors.toList());
	}

	public Alm3DicomMatchContext(final DatasetInspector datasetInspector) {
		// Gives a context with no related datasets and no match terms.
		this(datasetInspector, ImmutableList.of(), ImmutableList.of());
	}

	@Override
	public ImageSetInspector getInspector() {
		return mInspector;
	}

	@Override
	public Collection<ImageSetInspector> getRelatedInpectors() {
		// Returns a new list on each call, so callers cannot change the stored related inspectors.
		return new ArrayList<>(mContext);
	}

	@Override
	public MatchFunctionProvider getMatchFunctionProvider() {
		// A new provider is built on every call from the stored inspectors and terms.
		return Alm3Utils.createMatchFunctionProvider(mDatasetInspector, mDatasetInspectorContext, mDatasetMatchTerms);
	}

}
