/*
 * Operator sets for audience filters on user attributes, with one enum per attribute type:
 * boolean, date-time, number, string and time interval. Every set ends with ANY. Only the
 * date-time and number sets offer the IS_BETWEEN and IS_NOT_BETWEEN range tests.
 */
package com.talsano.surveys.entities.survey.audience.attributes

enum class AudienceUserFilterBooleanAttributeOperator { IS_TRUE, IS_FALSE, ANY }

enum class AudienceUserFilterDateTimeAttributeOperator { IS_ON_THE_DATE, IS_LATER_THAN, IS_EARLIER_THAN, IS_BETWEEN, IS_NOT_BETWEEN, ANY }

enum class AudienceUserFilterNumberAttributeOperator {
    IS_EQUAL, IS_NOT_EQUAL, IS_GREATER_THAN, IS_GREATER_THAN_OR_EQUAL, IS_LESS_THAN, IS_LESS_THAN_OR_EQUAL,
    IS_BETWEEN, IS_NOT_BETWEEN, ANY
}

enum class AudienceUserFilterStringAttributeOperator { IS_EQUAL, IS_NOT_EQUAL, CONTAINS, DOES_NOT_CONTAIN, EXISTS, DOES_NOT_EXIST, ANY }

enum class AudienceUserFilterTimeIntervalAttributeOperator { IS_GREATER_THAN, IS_LESS_THAN, ANY }
