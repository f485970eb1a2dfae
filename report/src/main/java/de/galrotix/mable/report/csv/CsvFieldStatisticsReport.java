/*
 * Declares an empty report class with no fields or methods.
 */
package de.galrotix.mable.report.csv;

public class CsvFieldStatisticsReport
{
}
