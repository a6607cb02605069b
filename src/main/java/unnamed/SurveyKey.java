package unnamed;

/**
 * The survey columns of a scan record: where and by whom the scan was made (kept as the record's
 * named attributes).
 */
public enum SurveyKey implements LinkTarget {
	SURVEY_NAME, EDF_PALIER, EDF_CNPE, EDF_TRANCHE, EDF_BATIMENT, EDF_PLANCHER, EDF_LOCAL, EDF_INDEX, EDF_NIVEAU,
	EDF_DED, EDF_DATESCAN, SCANNER_MODEL, PRODUCER_NAME
}
