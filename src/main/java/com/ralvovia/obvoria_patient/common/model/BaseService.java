/*
 * Empty base class that PatientCaseService extends; it adds no members.
 */
package com.ralvovia.obvoria_patient.common.model;

public class BaseService {
}
