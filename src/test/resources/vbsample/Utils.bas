Attribute VB_Name = "Utils"
Option Explicit

Public LastError As Variant

Public Function FormatName(ByVal firstName As String, ByVal lastName As String) As String
    Dim fullName As String
    fullName = Trim(firstName)
    fullName = fullName & " "
    fullName = fullName & Trim(lastName)
    fullName = UCase(fullName)
    FormatName = fullName
End Function

Public Function FormatTitle(ByVal firstName As String, ByVal lastName As String) As String
    Dim fullName As String
    fullName = Trim(firstName)
    fullName = fullName & " "
    fullName = fullName & Trim(lastName)
    fullName = UCase(fullName)
    FormatTitle = "Dear " & fullName
End Function

Public Sub PurgeCustomers(ByVal total As Integer)
    Dim k As Integer
    Dim sql As String
    For k = 1 To total
        sql = "DELETE FROM ORDERS WHERE CUSTOMER_ID = " & k
        DBAccess.gConnection.Execute sql
    Next k
    If total = 0 Then GoTo Done
    LastError = Empty
Done:
End Sub
