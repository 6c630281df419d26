package feedback.ui

/**
 * The form a screenshot field is on and the confirmations it asks over that form.
 */
class FormPair(val form: BaseFeedbackForm, val dialogBuilder: DialogBuilder)
